package app.location

import android.location.Location
import android.location.LocationListener
import androidx.fragment.app.FragmentActivity
import app.base.LocationResultListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority

class LocationTracker : LocationListener {
    val listeners: ArrayList<LocationResultListener?> = ArrayList()
    override fun onLocationChanged(location: Location) {
        // This throws if a location arrives before listeners is set, because the list starts null.
        for (listener in ArrayList(listeners)) {
            listener?.invoke(location)
        }
    }

    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {}

    companion object {
        /**
         * Send request location or gps settings on [activity] and handle result through  [deviceLocationStatus]
         */
        fun requestLocationSettings(deviceLocationStatus: LocationStatusCallback, activity: FragmentActivity) {
            // Priority 100 (high accuracy) with a 10000 ms interval and 1000 ms as the fastest.
            val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000L)
                .setMinUpdateIntervalMillis(Math.min(1000L, 10000L))
                .build()
            val mLocationRequests = ArrayList<LocationRequest>()
            mLocationRequests.add(locationRequest)
            // Settings client and the call that checks the device settings against the request
            val mSettingsClient = LocationServices.getSettingsClient(activity)
            // The request list holds a single entry, so the check covers only this one request.
            val mLocationSettingsRequest = LocationSettingsRequest.Builder()
                .addAllLocationRequests(mLocationRequests).setAlwaysShow(true).build()
            // The completion resolver handles both outcomes, so the settings dialog opens once.
            mSettingsClient.checkLocationSettings(mLocationSettingsRequest).addOnCompleteListener(
                LocationSettingsResolver(deviceLocationStatus, activity)
            )
        }

        /**
         * Asks once for the device's current location and hands it (null when there is none) to
         * [listener].
         */
        @JvmStatic
        fun addLocationUpdateListener(listener: (Location?) -> Unit, activity: FragmentActivity) {
            LocationServices.getFusedLocationProviderClient(activity)
                .getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                .addOnSuccessListener { listener(it) }
                .addOnFailureListener { listener(null) }
        }
    }
}
