package app.map

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/** The map's marker-click callback: containsItem(marker) is onMarkerClick, true when the click was handled. */
interface MapEventListener : GoogleMap.OnMarkerClickListener {
    fun containsItem(item: Marker): Boolean

    override fun onMarkerClick(marker: Marker): Boolean = containsItem(marker)
}
