package adapter.delegates

import android.app.Activity
import app.account.model.AccountDetails
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import org.json.JSONObject

/**
 * What a form map row does once its map has loaded: it centres the map on the row's location and
 * marks it. Kind 3 shows a service address (LocationMarkerFactory), kind 4 a location JSON with
 * "latitude" and "longitude" (MapMarkerModule). A location that is not a number shows nothing.
 */
class MapLoadAction private constructor(
    private val map: GoogleMap,
    private val activity: Activity,
    private val position: LatLng?,
    private val kind: Int
) : GoogleMap.OnMapLoadedCallback {

    constructor(map: GoogleMap, activity: Activity, payload: AccountDetails, owner: LocationMarkerFactory, kind: Int) :
        this(map, activity, latLng(payload.latitude, payload.longitude), kind)

    constructor(payload: JSONObject, owner: MapMarkerModule, map: GoogleMap, activity: Activity, kind: Int) :
        this(map, activity, latLng(payload.optString("latitude"), payload.optString("longitude")), kind)

    override fun onMapLoaded() {
        val at = position ?: return
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(at, ZOOM))
        if (kind == 3) LocationMarkerFactory.drawMarker(at, map, activity)
        else MapMarkerModule.addMarkerWithText(at, map, activity)
    }

    companion object {
        private const val ZOOM = 16f

        private fun latLng(lat: String, lng: String): LatLng? {
            val la = lat.toDoubleOrNull() ?: return null
            val lo = lng.toDoubleOrNull() ?: return null
            return LatLng(la, lo)
        }
    }
}
