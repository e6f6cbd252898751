package app.map.cluster

import clustering.MapItem
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import com.pelnelio.scm.R
import app.context.CommonUtils

/**
 * Custom cluster renderer, to show clustered locations and single locations as bitmap markers.
 */
class ClusterRenderer<T : MapItem>(
    val context: FragmentActivity,
    googleMap: GoogleMap?,
    clusterManager: ClusterManager<T>?,
    val clusterIconProvider: MapRendererProvider
) : DefaultClusterRenderer<T>(
    context, googleMap, clusterManager
) {

    @LayoutRes
    val snippetLayoutId = 2131558538

    @LayoutRes
    val clusterLayoutId = 2131558539

    /**
     * One generator is shared by cluster and single markers, so each use must set its own
     * background and content before calling l().
     */
    val iconGenerator: IconGenerator
    var clusterView: View? = null

    override fun onBeforeClusterItemRendered(item: T, markerOptions: MarkerOptions) {
        markerOptions.title(item.getTitle())

        // Draw a single poi.

        @DrawableRes val iconRes = clusterIconProvider.getIconRes(item)
        // The plain icon is set first so the marker still has an icon if no snippet bitmap comes
        // back.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(iconRes))

        // calculate a snippet below poi if needed.
        val bmpSnippet = makeSnippetBitmap(iconRes, item.getIndexLabel())

        if (bmpSnippet != null) {
            // bmpSnippet replaces the plain icon.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmpSnippet))
        }
    }

    override fun onBeforeClusterRendered(cluster: Cluster<T>, markerOptions: MarkerOptions) {
        var bmpClusterIcon: Bitmap? = null
        markerOptions.title("Cluster Info")
        if (cluster != null) {

            val nClusterSize = cluster.size

            // Render a cluster of icons.
            clusterView = LayoutInflater.from(context).inflate(clusterLayoutId, null, false)
            val textView = clusterView?.findViewById<TextView>(R.id.tv_title)
            // Counts of 1000 or more become "999+", so the label is at most four characters; for
            // example 1500 shows as "999+".
            textView?.text = if (nClusterSize < 1000) {
                nClusterSize.toString()
            } else {
                "999+" // Sizes of 1000 and more are shown capped.
            }
            // The shared icon generator is reset to no background before each content view, so the
            // previous render's background never carries over.
            iconGenerator.setBackground(null)
            iconGenerator.setContentView(clusterView)
            bmpClusterIcon = iconGenerator.makeIcon()
        }

        if (bmpClusterIcon != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmpClusterIcon))
        }
    }

    override fun getBucket(cluster: Cluster<T>): Int {
        // Non-null is assumed here; the bucket is the raw cluster size, so each size gets its own
        // bucket.
        return cluster.size
    }

    override fun getClusterText(bucket: Int): String {
        return bucket.toString()
    }

    /**
     * Both the flag and a size of at least 2 are needed; a null cluster always renders as single
     * items.
     */
    override fun shouldRenderAsCluster(cluster: Cluster<T>): Boolean {
        // Render as a cluster only when enabled and the cluster holds more than one item.
        return renderClusters && cluster.size > 1
    }

    var showSnippet: Boolean = false

    /**
     * Whether clusters with more than one item are rendered as cluster icons.
     */
    var renderClusters: Boolean = false

    /**
     * Creates a bitmap that will be used to display the poi information (the snippet as well if
     * snippets are shown).
     *
     * @param iconRes  - Icon id used as background of the returned bitmap.
     * @param snippet   - Snippet to display on the bitmap
     * @return - bmpSnippet bitmap created for the given values or null
     */
    fun makeSnippetBitmap(@DrawableRes iconRes: Int, snippet: String): Bitmap? {
        // A fresh view is inflated on every call, so the generator never draws stale text from an
        // earlier poi.
        val snippetView = LayoutInflater.from(context).inflate(snippetLayoutId, null, false)
        snippetView?.setBackgroundResource(iconRes)
        // With showSnippet off, only the icon background is drawn and the snippet text is ignored.
        if (showSnippet) {
            val textView = snippetView?.findViewById<TextView>(R.id.tv_title)
            textView?.setText(snippet)
        }
        iconGenerator.setBackground(null)
        iconGenerator.setContentView(snippetView)
        return iconGenerator.makeIcon()
    }

    init {
        iconGenerator = IconGenerator(CommonUtils.getAppContext())
    }

}
