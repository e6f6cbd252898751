package app.base

import android.os.RemoteException
import android.widget.ImageView
import app.maps.MapEventCallback
import app.util.FormDataUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import outage.view.OutageDetailFragment

class MapSetupCallback(
    @JvmField val owner: BaseFragment,
    @JvmField val kind: Int
) : OnMapReadyCallback {
    override fun onMapReady(googleMap: GoogleMap) {
        when (kind) {
            0 -> {
                val fragment = owner as BaseMapFragment<*>
                // The map and the ready flag are stored first, so anything reached later in this
                // setup sees the map as ready.
                fragment.googleMap = googleMap
                fragment.isMapReady = true
                // The Valrira map view (the SDK stand-in) wires its own views, settings and map
                // listeners when its map is ready (ValriraMapView.getMapAsync).

                // The data refresh runs only after every map listener is attached, so the results
                // reach them.
                if (fragment.shouldRefreshOnReady) fragment.refreshMapData()
            }
            else -> {
                val fragment = owner as OutageDetailFragment
                if (FormDataUtils.isDarkMode()) {
                    googleMap.setMapStyle(B3.i.z(fragment.requireContext()))
                }
                googleMap.setOnMapLoadedCallback(MapEventCallback(18, fragment, googleMap))
                // The enum ordinal maps to map type codes: 0 to 1, 1 to 2 and 2 to 4. A new enum
                // constant would throw NoWhenBranchMatchedException.
                googleMap.setMapType(when (OutageDetailFragment.selectedMapType.ordinal) {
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
