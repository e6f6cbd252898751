package app.base

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

class MapReadyListener(
    @JvmField val owner: BaseMapFragment<*>,
    @JvmField val visible: Boolean
) : OnMapReadyCallback {
    override fun onMapReady(googleMap: GoogleMap) {
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        owner.initMapSettings(googleMap)
        owner.initMapListeners(googleMap)
        owner.initMapContent(googleMap)
        // Cluster rendering and the refresh run only when visible, and only after settings,
        // listeners and content are in place.
        if (visible) {
            owner.clusterRenderer?.renderClusters = true
            owner.mapFragmentManager?.cluster()
        }
    }
}

// The map's ready steps, as BaseMapFragment.setupMap runs them without the radar: the UI settings,
// the my-location layer, the cluster manager with its listeners, then the map's style, type and the
// screen's markers (setGoogleMap ends in onMapUnloaded).
private fun BaseMapFragment<*>.initMapSettings(googleMap: GoogleMap) = enableMyLocation(googleMap)

private fun BaseMapFragment<*>.initMapListeners(googleMap: GoogleMap) = setupClusterManager(googleMap)

private fun BaseMapFragment<*>.initMapContent(googleMap: GoogleMap) = setGoogleMap(googleMap)
