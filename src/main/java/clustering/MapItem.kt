package clustering

import com.google.android.gms.maps.model.LatLng

/**
 * A point a map screen (BaseMapFragment) shows as a marker: where it is, its title and snippet,
 * and the short label drawn on its marker.
 */
interface MapItem {
    fun getLatLng(): LatLng

    fun getTitle(): String?

    fun getSnippet(): String? = null

    fun getIndexLabel(): String = ""
}
