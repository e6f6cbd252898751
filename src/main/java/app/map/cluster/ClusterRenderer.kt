package app.map.cluster

import B3.k_2
import J6.i
import J6.m_2
import U5.f_2
import W5.h_2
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
class ClusterRenderer(
    val context: FragmentActivity,
    googleMap: z3.h_2,
    clusterManager: f_2,
    val clusterIconProvider: MapRendererProvider
) : h_2(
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
    val iconGenerator: i
    var clusterView: View? = null

    override fun e(item: U5.b_2, markerOptions: k_2) {
        markerOptions.b = item.getTitle()

        // Draw a single poi.

        @DrawableRes val iconRes = clusterIconProvider.getIconRes(item)
        // The plain icon is set first so the marker still has an icon if no snippet bitmap comes
        // back.
        markerOptions.d = m_2.n(iconRes)

        // calculate a snippet below poi if needed.
        val bmpSnippet = makeSnippetBitmap(iconRes, item.c())

        if (bmpSnippet != null) {
            // bmpSnippet replaces the plain icon.
            markerOptions.d = m_2.m(bmpSnippet)
        }
    }

    override fun f(cluster: U5.a_2?, markerOptions: k_2) {
        var bmpClusterIcon: Bitmap? = null
        markerOptions.b = "Cluster Info"
        if (cluster != null) {

            val nClusterSize = cluster.a()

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
            iconGenerator.n(null)
            iconGenerator.o(clusterView)
            bmpClusterIcon = iconGenerator.l()
        }

        if (bmpClusterIcon != null) {
            markerOptions.d = m_2.m(bmpClusterIcon)
        }
    }

    override fun b(cluster: U5.a_2?): Int {
        // Non-null is assumed here; the bucket is the raw cluster size, so each size gets its own
        // bucket.
        return cluster!!.a()
    }

    override fun c(bucket: Int): String {
        return bucket.toString()
    }

    /**
     * Both the flag and a size of at least 2 are needed; a null cluster always renders as single
     * items.
     */
    override fun g(cluster: U5.a_2?): Boolean {
        // Render as a cluster only when enabled and the cluster holds more than one item.
        return renderClusters && cluster != null && cluster.a() > 1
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
        iconGenerator.n(null)
        iconGenerator.o(snippetView)
        return iconGenerator.l()
    }

    init {
        iconGenerator = i(CommonUtils.getAppContext())
    }

}
