/*
 * Map-ready callback that prepares a Google map for one of two owner fragments. It clears the map,
 * turns on gestures and zoom controls, then registers a MapLoadAction to run once the map has
 * loaded. callbackType decides which owner and payload types are expected, so the constructor
 * arguments must match it.
 */
package adapter.delegates

import android.app.Activity
import app.account.model.AccountDetails
import com.google.android.gms.maps.GoogleMap
import app.base.BaseFragment
import com.google.android.gms.maps.OnMapReadyCallback
import org.json.JSONObject

class ActivityCallback(
    private val owner: BaseFragment,
    val payload: Any,
    val activity: Activity,
    private val callbackType: Int,
) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        when (callbackType) {
            0 -> {
                // This cast keeps no result. It throws ClassCastException for any other owner and
                // lets owner be treated as LocationMarkerFactory for the rest of the branch. Type
                // 0 also needs an AccountDetails payload.
                owner as LocationMarkerFactory
                val payload = payload as AccountDetails
                map.clear()
                map.uiSettings.setAllGesturesEnabled(true)
                map.uiSettings.isZoomControlsEnabled = true
                map.setOnMapLoadedCallback(
                    MapLoadAction(
                        map,
                        activity,
                        payload,
                        owner,
                        3,
                    ),
                )
            }

            else -> {
                // Any callbackType other than 0 lands here and needs a MapMarkerModule owner and a
                // JSONObject payload. MapLoadAction is built with a different argument order and
                // code 4.
                owner as MapMarkerModule
                val payload = payload as JSONObject
                map.clear()
                map.uiSettings.setAllGesturesEnabled(true)
                map.uiSettings.isZoomControlsEnabled = true
                map.setOnMapLoadedCallback(
                    MapLoadAction(
                        payload,
                        owner,
                        map,
                        activity,
                        4,
                    ),
                )
            }
        }
    }
}
