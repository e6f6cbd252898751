package app.location

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import app.base.BaseActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.pelnelio.scm.application.GlobalAccess

/**
 * Listens for both completion and failure of a location settings check and either reports that
 * location is allowed or offers the system dialog to fix the settings.
 */
class LocationSettingsResolver(
    val deviceLocationStatus: LocationStatusCallback,
    val context: Context
) : OnCompleteListener<LocationSettingsResponse>, OnFailureListener {

    /**
     * The arguments are swapped so either order works.
     */
    constructor(context: Context, deviceLocationStatus: LocationStatusCallback) : this(deviceLocationStatus, context)

    override fun onComplete(task: Task<LocationSettingsResponse>) {
        try {
            // getResult throws the ApiException of settings that are not satisfied.
            task.getResult(ApiException::class.java)
            // Pass the location status on to the map fragment.
            deviceLocationStatus.onAllowed()
        } catch (exception: ApiException) {
            GlobalAccess.instance!!
            when (exception.getStatusCode()) {
                // Only RESOLUTION_REQUIRED gets handled; any other status code is dropped without
                // a callback.
                CommonStatusCodes.RESOLUTION_REQUIRED -> {
                    // Location settings are not satisfied. But could be fixed by showing the
                    // user a dialog.
                    try {
                        // Cast to a resolvable exception.
                        val resolvable = exception as ResolvableApiException

                        if (context is BaseActivity) {
                            val baseActivity = context as? BaseActivity
                        }
                        GlobalAccess.instance!!
                        // startResolutionForResult needs an Activity, so a plain Context gets no
                        // settings dialog. The result comes back to that Activity with request
                        // code 1.
                        if (context is Activity) {
                            resolvable.startResolutionForResult(context as Activity, 1)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onFailure(exception: Exception) {
        // Failures that cannot be resolved are ignored, so the caller hears nothing about them.
        if (exception is ResolvableApiException) {
            // Location settings are not satisfied, but this can be fixed
            // by showing the user a dialog.
            try {
                // Show the dialog by calling startResolutionForResult().
                val rae = exception as? ResolvableApiException
                if (context is Activity) {
                    // Request code 1 matches the one in onComplete, so the Activity sees both
                    // resolution paths under one code.
                    rae?.let { rae.startResolutionForResult(context as Activity , 1) }
                }
            } catch (sie: IntentSender.SendIntentException) {
                // Ignore the error.
            }
        }
    }
}
