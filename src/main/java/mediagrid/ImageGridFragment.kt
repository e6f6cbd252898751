package mediagrid

import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.adapter.MediaAdapter
import app.media.MediaItem
import app.media.MediaQueryTask
import app.util.AppUtils
import callback.MediaCallbacks
import listener.ItemListener
import pickerconfig.CameraConfig
import repository.UsageChartHost

/**
 * The photos of one album of the media picker (the "BucketId" argument) in a three-column grid;
 * taps and selection go to the host picker (its MediaCallbacks) under the host's picker settings.
 */
class ImageGridFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val host = requireActivity()
        val settings = AppUtils.getParcelableCompat(host.intent.extras ?: Bundle(), "MediaPickerConfig", CameraConfig::class.java)
            ?: CameraConfig()
        val adapter = MediaAdapter(host, settings, host as MediaCallbacks)
        val grid = RecyclerView(host)
        grid.layoutManager = GridLayoutManager(host, 3)
        grid.adapter = adapter
        val bucketId = arguments?.getLong("BucketId") ?: 0L
        val columns = arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA,
            "bucket_id", "bucket_display_name", MediaStore.MediaColumns.SIZE
        )
        val listener = object : ItemListener {
            override fun onSuccess(items: ArrayList<MediaItem>) = host.runOnUiThread {
                adapter.displayList.clear()
                adapter.displayList.addAll(items.filter { it.bucketId == bucketId })
                adapter.notifyDataSetChanged()
            }

            override fun onError(e: Throwable) {}
        }
        Thread(MediaQueryTask(3, UsageChartHost(host.applicationContext, columns), listener)).start()
        return grid
    }
}
