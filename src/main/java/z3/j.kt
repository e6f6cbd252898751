package z3

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

/**
 * The Maps SDK's map-ready callback under its scrambled name: a(map) is onMapReady(map), so a
 * class written against z3.j is handed to getMapAsync as it is (MapSetupCallback).
 */
interface j : OnMapReadyCallback {
    fun a(googleMap: h_2)

    override fun onMapReady(googleMap: GoogleMap) = a(googleMap)
}
