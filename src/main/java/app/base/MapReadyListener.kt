package app.base

class MapReadyListener(
    @JvmField val owner: BaseMapFragment,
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
