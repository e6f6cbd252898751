package app.base

import android.os.RemoteException
import android.widget.ImageView
import app.maps.MapEventCallback
import app.util.FormDataUtils
import outage.view.OutageDetailFragment

class MapSetupCallback(
    @JvmField val owner: BaseFragment,
    @JvmField val kind: Int
) : z3.j {
    override fun a(googleMap: z3.h_2) {
        when (kind) {
            0 -> {
                val f = owner as BaseMapFragment<*>
                // The map and the ready flag are stored first, so anything reached later in this
                // setup sees the map as ready.
                f.googleMap = googleMap
                f.isMapReady = true
                // The Valrira map view (the SDK stand-in) wires its own views, settings and map
                // listeners when its map is ready (ValriraMapView.getMapAsync).

                // The data refresh runs only after every map listener is attached, so the results
                // reach them.
                if (f.shouldRefreshOnReady) f.refreshMapData()
            }
            else -> {
                val f = owner as OutageDetailFragment
                if (FormDataUtils.isDarkMode()) {
                    googleMap.j(B3.i.z(f.requireContext()))
                }
                googleMap.n(MapEventCallback(18, f, googleMap))
                // The enum ordinal maps to map type codes: 0 to 1, 1 to 2 and 2 to 4. A new enum
                // constant would throw NoWhenBranchMatchedException.
                googleMap.k(when (OutageDetailFragment.selectedMapType.ordinal) {
                    0 -> 1
                    1 -> 2
                    2 -> 4
                    else -> throw NoWhenBranchMatchedException()
                })
            }
        }
    }
}

/** A map screen still shown redraws its map data once its map is ready. */
private val BaseMapFragment<*>.shouldRefreshOnReady: Boolean
    get() = isAdded

/**
 * The map's data layers: with the Valrira map view, setupMap (radar, clusters, the map's type and
 * style, then the screen's markers through onMapUnloaded); without it the clusters and the map alone.
 */
private fun BaseMapFragment<*>.refreshMapData() {
    if (valriraMapView != null) {
        setupMap()
    } else {
        setupClusterManager(googleMap)
        setGoogleMap(googleMap)
    }
}

// The map calls of kind 1 under the SDK's scrambled names.
private fun z3.h_2.j(style: com.google.android.gms.maps.model.MapStyleOptions) = setMapStyle(style)

private fun z3.h_2.n(callback: com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback) = setOnMapLoadedCallback(callback)

private fun z3.h_2.k(type: Int) = setMapType(type)
