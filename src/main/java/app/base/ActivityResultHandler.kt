package app.base

import androidx.activity.result.ActivityResultCallback

/**
 * The result of a map screen's location-permission request (BaseMapFragment.activityResultLauncher,
 * kind 1: permission name to granted). With every permission granted the map shows the user's
 * location and asks for a fix; otherwise the screen goes on without one, as for a failed fix.
 */
class ActivityResultHandler(private val owner: BaseMapFragment<*>, private val kind: Int) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        val granted = (result as? Map<*, *>)?.let { map -> map.isNotEmpty() && map.values.all { it == true } } ?: false
        if (granted) {
            if (owner.locationManager == null) owner.locationManager = app.location.LocationTracker()
            owner.enableMyLocation(owner.googleMap)
            owner.requestLocationUpdates()
        } else {
            owner.locationResultListener(null)
        }
    }
}
