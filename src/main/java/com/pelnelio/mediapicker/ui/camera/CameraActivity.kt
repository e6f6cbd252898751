package com.pelnelio.mediapicker.ui.camera

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import app.delegate.ScreenHost
import app.imagepicker.ContentBinding
import app.imagepicker.PermissionHelper
import app.media.MediaItem
import java.io.File

/**
 * Takes one picture for the media picker: the device's camera app (the camera is the device's; this
 * screen only asks for it) writes into a file of the app's cache, which goes back to the caller as
 * the "MediaPickerImages" list. Without a camera app the list comes back empty; Back or a
 * cancelled shot answers RESULT_CANCELED.
 */
class CameraActivity : ScreenHost(), ContentBinding {

    private var photo: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photo = savedInstanceState?.getString(KEY_PHOTO)?.let(::File)
        if (savedInstanceState == null) PermissionHelper.requestCameraPermission(this, this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photo?.let { outState.putString(KEY_PHOTO, it.absolutePath) }
    }

    override fun onPermissionGranted() {
        val file = File(File(cacheDir, "camera").apply { mkdirs() }, "IMG_${System.currentTimeMillis()}.jpg")
        photo = file
        val uri = FileProvider.getUriForFile(this, "com.pelnelio.scm.FileProvider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        try {
            startActivityForResult(intent, REQUEST_CAPTURE)
        } catch (e: ActivityNotFoundException) {
            returnImages(ArrayList())
        }
    }

    override fun onShowRationale() {
        Toast.makeText(this, "The camera is needed to take a picture.", Toast.LENGTH_LONG).show()
        onRequestPermission()
    }

    override fun onRequestPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSION)
    }

    override fun onPermissionDenied() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_PERMISSION) return
        if (PermissionHelper.hasPermissions(this, arrayOf(Manifest.permission.CAMERA))) onPermissionGranted() else onPermissionDenied()
    }

    @Deprecated("The camera app answers through the activity result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAPTURE) return
        val file = photo
        if (resultCode != Activity.RESULT_OK || file == null || !file.exists()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        returnImages(arrayListOf(MediaItem(file.lastModified(), file.name, Uri.fromFile(file), file.absolutePath, 0L, "Camera", 1, file.length(), 0L)))
    }

    private fun returnImages(items: ArrayList<MediaItem>) {
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("MediaPickerImages", ArrayList<Parcelable>(items)))
        finish()
    }

    companion object {
        const val REQUEST_CAPTURE = 41
        const val REQUEST_PERMISSION = 42
        private const val KEY_PHOTO = "photo"
    }
}
