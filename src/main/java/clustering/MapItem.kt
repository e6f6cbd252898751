package clustering

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

/**
 * A point a map screen (BaseMapFragment) shows as a marker: where it is, its title and snippet,
 * and the short label drawn on its marker. A cluster item of the map's ClusterManager: its
 * position is its getLatLng().
 */
interface MapItem : ClusterItem {
    fun getLatLng(): LatLng

    override fun getPosition(): LatLng = getLatLng()

    override fun getTitle(): String?

    override fun getSnippet(): String? = null

    override fun getZIndex(): Float? = null

    fun getIndexLabel(): String = ""
}
