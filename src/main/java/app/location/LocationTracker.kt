package app.location

import android.location.Location
import android.location.LocationListener
import android.os.WorkSource
import androidx.fragment.app.FragmentActivity
import app.base.LocationResultListener
import app.callback.ActionCallback
import com.google.android.gms.common.api.f_2
import com.google.android.gms.common.api.internal.o_2
import com.google.android.gms.location.LocationRequest
import y3.e_2
import y3.k_2

class LocationTracker : LocationListener {
    private var listeners: ArrayList<LocationResultListener?>? = null
    override fun onLocationChanged(location: Location) {
        // This throws if a location arrives before listeners is set, because the list starts null.
        for (listener in listeners!!) {
            listener?.onLocationResult(location)
        }
    }

    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {}

    companion object {
        /**
         * Send request location or gps settings on [activity] and handle result through  [deviceLocationStatus]
         */
        fun requestLocationSettings(deviceLocationStatus: ActionCallback, activity: FragmentActivity) {
            // Priority 100 is used both here and as the first argument of the request below.
            k_2.a(100)
            // Both the interval and the fastest interval are 10000 ms; min(1000, 10000) gives 1000
            // and max(0, 10000) gives 10000. Long.MAX_VALUE and Int.MAX_VALUE leave the expiry and
            // update count unbounded.
            val locationRequest = LocationRequest(
                100,
                10000L, Math.min(1000L, 10000L), Math.max(0L, 10000L), Long.MAX_VALUE,
                Long.MAX_VALUE, Int.MAX_VALUE, 0.0f, true,
                10000L, 0, 0, false, WorkSource(null), null
            )
            val mLocationRequests = ArrayList<LocationRequest>()
            mLocationRequests.add(locationRequest)
            // Settings client and the call that checks the device settings against the request
            val mSettingsClient = t3.a_2(
                activity.applicationContext, null, t3.a_2.k,
                com.google.android.gms.common.api.b_2.n, f_2.c
            )
            // The request list holds a single entry, so the check covers only this one request.
            val mLocationSettingsRequest = e_2(mLocationRequests, true, false)
            val settingsCall = o_2.a()
            settingsCall.d = f8.p_2(mLocationSettingsRequest, 22)
            settingsCall.c = 2426
            // The same outcome is handled by two separate resolver instances: one for completion
            // and one for failure.
            mSettingsClient.c(0, settingsCall.a()).addOnCompleteListener(
                LocationSettingsResolver(deviceLocationStatus, activity)
            ).addOnFailureListener(
                LocationSettingsResolver(
                    activity,
                    deviceLocationStatus
                )
            )
        }
    }
}
