/*
 * Handles one location result for a map fragment and is called as a function through invoke. A
 * null location shows a snackbar that opens app settings and reports "not found" to the payment
 * host. A real fix is stored in BaseMapFragment's companion, starts a nearby search on the host,
 * unregisters this listener, and animates the camera to the fix at zoom 15.
 */
package app.base

import android.location.Location
import android.widget.RelativeLayout
import app.util.AppUtils
import app.util.SupportLinks
import app.util.UiHelper
import app.util.ViewUtils
import com.google.android.gms.maps.model.LatLng
import app.callbacks.PaymentLocationsFragment
import resources.ResourceStrings

class LocationResultListener(val mapFragment: BaseMapFragment<*>) {

    operator fun invoke(location: Location?) {
        if (location == null) {
            UiHelper.showActivitySnackbar(
                mapFragment.requireActivity(),
                AppUtils.getStringResource(2131956013),
                actionTitle = ResourceStrings.getStringWithFallback(2131953610, 2131953611),
                settingsActionCallback = {
                    SupportLinks.openAppSettings(
                        mapFragment.requireActivity()
                    )
                }
            )

            // The host path is the same as in requestLocationUpdates' failure branch:
            // skipNextLocation is consumed once instead of reporting.
            mapFragment.getMapHost()?.let { host ->
                val fragment = host.target as PaymentLocationsFragment
                if (fragment.skipNextLocation) {
                    fragment.skipNextLocation = false
                } else {
                    fragment.onLocationNotFound()
                }
            }

            // Returning here keeps the listener registered, so a later non-null fix is still
            // handled.
            return
        }

        BaseMapFragment.lastLatitude = location.latitude
        BaseMapFragment.lastLongitude = location.longitude

        mapFragment.getMapHost()?.let { host ->
            val latLng = LatLng(location.latitude, location.longitude)
            val fragment = host.target as PaymentLocationsFragment
            // A skipped fix still stores the coordinates and still moves the camera below. Only
            // the search is suppressed.
            if (fragment.skipNextLocation) {
                fragment.skipNextLocation = false
            } else {
                fragment.currentLatLng = latLng
                fragment.showProgress()
                fragment.getViewModelProvider().paymentLocationViewModel.value
                    .getNearbyPaymentLocations(
                        "GET_NEARBY_PAYMENT_LOCATION",
                        false,
                        latLng.latitude,
                        latLng.longitude
                    )
                // A fix can arrive after the view is gone (the listener stays until onDestroy).
                fragment.binding?.let { ViewUtils.hide(it.viewPaymentLocationsDetails as RelativeLayout) }
            }
        }
        // Removing itself after the first real fix makes the listener one-shot until it is added
        // again.
        mapFragment.locationManager?.apply {
            listeners.remove(this@LocationResultListener)
        }

        // Enabling my-location again here covers a permission granted after setupMap ran.
        mapFragment.enableMyLocation(mapFragment.googleMap)
        BaseMapFragment.moveCamera(
            mapFragment.googleMap,
            LatLng(location.latitude, location.longitude), 15f
        )
    }
}
