package app.maps

import com.google.android.gms.maps.GoogleMap
import outage.view.OutageDetailFragment

/**
 * The map-loaded callback of a small map (kind 18: the outage details' map, MapSetupCallback
 * kind 1): once the map has its size, it shows a marker per outage and puts the camera on the
 * tapped place.
 */
class MapEventCallback(val kind: Int, val owner: Any, val googleMap: GoogleMap) : GoogleMap.OnMapLoadedCallback {
    override fun onMapLoaded() {
        val fragment = owner as OutageDetailFragment
        if (fragment.isAdded) OutageDetailFragment.onSmallMapReady(fragment, googleMap)
    }
}
