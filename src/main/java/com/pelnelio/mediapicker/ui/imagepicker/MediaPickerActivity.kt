package com.pelnelio.mediapicker.ui.imagepicker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.delegate.ScreenHost
import app.gallery.adapter.AlbumAdapter
import app.gallery.adapter.DeselectionPayload
import app.gallery.adapter.MediaAdapter
import app.gallery.adapter.SelectionPayload
import app.imagepicker.PermissionHelper
import app.media.MediaItem
import app.media.MediaQueryTask
import app.util.AppUtils
import callback.AlbumCallbacks
import callback.MediaCallbacks
import com.pelnelio.mediapicker.ui.camera.CameraActivity
import com.pelnelio.mediapicker.widget.MediaPickerBinding
import listener.ItemListener
import model.AlbumItem
import pickerconfig.CameraConfig
import repository.UsageChartHost

/**
 * The media picker: the device's pictures (and videos, in the video mode of the config) from the
 * media store, by album when [CameraConfig.folderMode] is set, else in one grid; a tap picks a file
 * (or marks it, up to maxSize, in multiple mode, where Done picks the marked ones). The picked
 * files go back to the caller as the "MediaPickerImages" list of app.media.MediaItem. The camera
 * entry takes a picture through CameraActivity.
 */
class MediaPickerActivity : ScreenHost(), MediaCallbacks, AlbumCallbacks {

    var config: CameraConfig? = null
    var binding: MediaPickerBinding? = null
    private lateinit var albumAdapter: AlbumAdapter
    private lateinit var mediaAdapter: MediaAdapter
    private var showingAlbum = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settings = AppUtils.getParcelableCompat(intent.extras ?: Bundle(), "MediaPickerConfig", CameraConfig::class.java)
            ?: CameraConfig()
        config = settings
        val views = MediaPickerBinding.inflate(layoutInflater)
        binding = views
        setContentView(views.root)
        albumAdapter = AlbumAdapter(this, this)
        mediaAdapter = MediaAdapter(this, settings, this)
        views.toolbar.backText.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        views.toolbar.doneText.setOnClickListener { finishPicking() }
        views.toolbar.cameraText.visibility = if (settings.showCamera) View.VISIBLE else View.GONE
        views.toolbar.cameraText.setOnClickListener {
            startActivityForResult(Intent(this, CameraActivity::class.java), REQUEST_CAMERA)
        }
        updateDone()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (showingAlbum) showAlbums() else {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        })
        if (PermissionHelper.hasPermissions(this, readPermissions())) {
            load()
        } else {
            ActivityCompat.requestPermissions(this, readPermissions(), REQUEST_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_PERMISSION) return
        if (PermissionHelper.hasPermissions(this, readPermissions())) load() else {
            binding?.progressWheel?.visibility = View.GONE
            binding?.snackBar?.show("The pictures on this device cannot be read.", "Close", View.OnClickListener { finish() })
        }
    }

    private fun readPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    /** Reads the media store off the main thread (images, or videos when the config asks for them). */
    private fun load() {
        val views = binding ?: return
        views.progressWheel.visibility = View.VISIBLE
        val kind = if (config?.rootDirectoryName == VIDEO_ROOT) 4 else 3
        val columns = arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA,
            "bucket_id", "bucket_display_name", MediaStore.MediaColumns.SIZE
        )
        // Only videos have a duration column.
        val projection = if (kind == 4) columns + "duration" else columns
        val listener = object : ItemListener {
            override fun onSuccess(items: ArrayList<MediaItem>) = runOnUiThread { show(items) }
            override fun onError(e: Throwable) = runOnUiThread { show(ArrayList()) }
        }
        Thread(MediaQueryTask(kind, UsageChartHost(applicationContext, projection), listener)).start()
    }

    private fun show(items: ArrayList<MediaItem>) {
        val views = binding ?: return
        views.progressWheel.visibility = View.GONE
        views.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        mediaAdapter.displayList.clear()
        mediaAdapter.displayList.addAll(items)
        albumAdapter.albums.clear()
        val byAlbum = LinkedHashMap<Long, AlbumItem>()
        for (item in items) {
            byAlbum.getOrPut(item.bucketId) { AlbumItem(item.bucketId, item.bucketName) }.items.add(item)
        }
        albumAdapter.albums.addAll(byAlbum.values)
        if (config?.folderMode == true) showAlbums() else showGrid(config?.imageTitle)
    }

    private fun showAlbums() {
        val views = binding ?: return
        showingAlbum = false
        views.toolbar.setTitle(config?.folderTitle)
        views.recyclerView.layoutManager = LinearLayoutManager(this)
        views.recyclerView.adapter = albumAdapter
        albumAdapter.notifyDataSetChanged()
    }

    private fun showGrid(title: String?) {
        val views = binding ?: return
        views.toolbar.setTitle(title)
        views.recyclerView.layoutManager = GridLayoutManager(this, 3)
        views.recyclerView.adapter = mediaAdapter
        mediaAdapter.notifyDataSetChanged()
    }

    override fun onClick(album: AlbumItem) {
        showingAlbum = true
        mediaAdapter.displayList.clear()
        mediaAdapter.displayList.addAll(album.items)
        showGrid(album.title)
    }

    /** Single mode picks the tile; multiple mode marks or unmarks it, at most maxSize marked. */
    override fun onClick(item: MediaItem, position: Int) {
        val settings = config ?: return
        if (!settings.multipleMode) {
            handleMediaItemClick(arrayListOf(item))
            return
        }
        val chosen = mediaAdapter.mediaList
        val index = chosen.indexOfFirst { it.id == item.id }
        if (index != -1) {
            chosen.removeAt(index)
            mediaAdapter.notifyItemChanged(position, DeselectionPayload)
        } else if (chosen.size >= settings.maxSize) {
            Toast.makeText(this, settings.limitMessage ?: "You can select up to ${settings.maxSize} files", Toast.LENGTH_SHORT).show()
            return
        } else {
            chosen.add(item)
            mediaAdapter.notifyItemChanged(position, SelectionPayload)
        }
        updateDone()
    }

    private fun updateDone() {
        val settings = config ?: return
        val show = settings.multipleMode && (settings.alwaysShowDone || mediaAdapter.mediaList.isNotEmpty())
        binding?.toolbar?.doneText?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Picks [list] at once (a tap in single mode). */
    fun handleMediaItemClick(list: ArrayList<MediaItem>) {
        mediaAdapter.mediaList.clear()
        mediaAdapter.mediaList.addAll(list)
        finishPicking()
    }

    /** Hands the chosen files back to the caller. */
    fun finishPicking() {
        val intent = Intent()
        intent.putParcelableArrayListExtra("MediaPickerImages", ArrayList(mediaAdapter.mediaList))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @Deprecated("The camera answers through the activity result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null) return
        val taken = data.extras?.let { BundleCompat.getParcelableArrayList(it, "MediaPickerImages", MediaItem::class.java) } ?: return
        if (taken.isNotEmpty()) handleMediaItemClick(taken)
    }

    companion object {
        const val REQUEST_PERMISSION = 31
        const val REQUEST_CAMERA = 32
        /** The root directory name of a config that picks videos. */
        const val VIDEO_ROOT = "Movies"
    }
}
