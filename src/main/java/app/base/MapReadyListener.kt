package app.base

class MapReadyListener(
    @JvmField val owner: BaseMapFragment<*>,
    @JvmField val visible: Boolean
) : z3.j {
    override fun a(googleMap: z3.h_2) {
        googleMap.g().j()
        googleMap.g().k(false)
        owner.initMapSettings(googleMap)
        owner.initMapListeners(googleMap)
        owner.initMapContent(googleMap)
        // Cluster rendering and the refresh run only when visible, and only after settings,
        // listeners and content are in place.
        if (visible) {
            owner.clusterRenderer?.renderClusters = true
            owner.mapFragmentManager?.refresh()
        }
    }
}

// The map's ready steps, as BaseMapFragment.setupMap runs them without the radar: the UI settings,
// the my-location layer, the cluster manager with its listeners, then the map's style, type and the
// screen's markers (setGoogleMap ends in onMapUnloaded).
private fun z3.h_2.g(): com.google.android.gms.maps.UiSettings = uiSettings

private fun com.google.android.gms.maps.UiSettings.j() {
    isMapToolbarEnabled = false
}

private fun com.google.android.gms.maps.UiSettings.k(enabled: Boolean) {
    isMyLocationButtonEnabled = enabled
}

private fun BaseMapFragment<*>.initMapSettings(googleMap: z3.h_2) = enableMyLocation(googleMap)

private fun BaseMapFragment<*>.initMapListeners(googleMap: z3.h_2) = setupClusterManager(googleMap)

private fun BaseMapFragment<*>.initMapContent(googleMap: z3.h_2) = setGoogleMap(googleMap)

/** Runs a clustering pass over the items added so far. */
private fun com.google.maps.android.clustering.ClusterManager<*>.refresh() = cluster()
