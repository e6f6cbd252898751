/*
 * Handles the results of OutageFragment3's asynchronous requests, with the mode choosing how the
 * payload is cast and handled. The branches cover camera moves, the account overview, location
 * lookups, existence checks, selected outage data and API errors. Most branches unwrap a Resource,
 * act only when its content is non-null, and hide progress before changing fragment state. Mode 5
 * may start a follow-up check by coordinates or by city and zip. Mode 6 passes a fresh mode-0
 * instance to filterOutageList to receive the camera target.
 */
package outage.view

import app.account.password.DispatchClickListener
import app.base.BaseMapFragment
import app.error2.ApiErrorDetails
import app.form.AccountOverview
import com.google.android.gms.maps.model.LatLngBounds.Builder as LatLngBoundsBuilder
import app.result.Resource
import app.util.AppUtils
import app.util.SupportLinks
import app.util.UiHelper
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.pelnelio.scm.module.outage.model.OutageData
import app.outage2.LatLongData
import app.outage2.OutageExist

class OutageResultCallback(
    private val fragment: OutageFragment3,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (mode) {
            0 -> {
                // The Triple holds a zoom flag, one point and a bounds builder. True moves the
                // camera to the point at zoom 12, and false fits the bounds. A null in the chosen
                // slot skips the camera move, but progress is still hidden.
                val (zoomIn, point, boundBuilder) = data as Triple<Boolean, LatLng?, LatLngBoundsBuilder?>
                if (zoomIn) {
                    point?.let {
                        BaseMapFragment.moveCamera(fragment.googleMap, it, 12f)
                    }
                } else {
                    boundBuilder?.let {
                        fragment.zoomToBounds(it, true)
                    }
                }
                fragment.hideProgress()
            }
            1 -> {
                val res = data as Resource<AccountOverview>
                // Stored on the fragment before onAccountOverviewLoaded runs.
                res.getContent()?.let {
                    fragment.accountOverview = it
                    fragment.onAccountOverviewLoaded()
                }
            }
            2 -> {
                val addresses = data as Resource<ArrayList<*>>
                addresses.getContent()?.let {
                }
            }
            3 -> {
                val addresses = data as Resource<ArrayList<*>>
                addresses.getContent()?.let {
                }
            }
            4 -> {
                val res = data as Resource<LatLongData>
                res.getContent()?.let { latLongData ->
                    fragment.hideProgress()
                    // Stored first, because mode 5 later reads this location's address components,
                    // coordinates, place name and postal code.
                    fragment.selectedLocation = latLongData

                    fragment.showSelectedOutage(true)
                }
            }
            5 -> {
                val res = data as Resource<Boolean>
                res.getContent()?.let { exist ->
                    fragment.hideProgress()
                    if (exist) {
                        // A component counts only if its types hold all four of these at once; a
                        // single such component sends the check by coordinates.
                        val componentList = arrayListOf(
                            "route",
                            "street_number",
                            "locality",
                            "administrative_area_level_1"
                        )
                        // An empty or missing component list starts no follow-up request, but
                        // showSelectedOutage(true) below still runs.
                        fragment.selectedLocation?.addressComponents?.asList()?.takeIf { it.isNotEmpty() }
                            ?.let { addressComponents ->
                                var hasComponent = false
                                var hasPostalCode = false
                                // Example: one component typed route and postal_code but not
                                // locality leaves hasComponent false and sets hasPostalCode, so
                                // the city/zip check runs with the postal-code flag true.
                                addressComponents.forEach { i ->
                                    if (componentList.all { i.types.contains(it) }) {
                                        hasComponent = true
                                    }
                                    i.types.forEach { s ->
                                        when (s) {
                                            "postal_code" -> {
                                                hasPostalCode = true
                                            }
                                        }
                                    }
                                }

                                // Progress hidden at the top of this branch is shown again for the
                                // follow-up request.
                                if (hasComponent)
                                    fragment.selectedLocation?.let { latLong ->
                                        fragment.showProgress()
                                        fragment.mapViewModel.checkOutageByLatLng(
                                            latLong.latitude,
                                            latLong.longitude
                                        )
                                    }
                                else
                                    fragment.selectedLocation?.let { latLong ->
                                        fragment.showProgress()
                                        fragment.mapViewModel.checkOutageByCityZip(
                                            latLong.placeName,
                                            latLong.placePostalCode,
                                            hasPostalCode
                                        )
                                    }
                            }

                    } else {
                        // A false result shows an alert instead of any follow-up check.
                        val message =
                            fragment.formatResourceStrings(2131954851, 2131954853)
                        UiHelper.showAlertDialog(
                            message,
                            fragment.requireActivity()
                        )
                    }

                    // Runs for both results, after any follow-up request has been started.
                    fragment.showSelectedOutage(true)
                }
            }
            6 -> {
                val res = data as Resource<OutageExist>
                res.getContent()?.let { exist ->
                    fragment.hideProgress()
                    if (exist.exists) {
                        // Stored before filtering. The selected tab decides which list is
                        // filtered, and a null list becomes an empty one.
                        fragment.outageExist = exist
                        fragment.showProgress()
                        val list = when (fragment.selectedTab) {
                            OutageTab.CURRENT -> fragment.currentOutages
                            OutageTab.PLANNED -> fragment.plannedOutages
                        } ?: arrayListOf()
                        // The mode-0 instance receives the filter result, moves the camera and
                        // hides the progress shown just above.
                        fragment.mapViewModel.filterOutageList(list, exist, OutageResultCallback(fragment, 0))
                    } else {
                        // When the fragment has no view, no snackbar is shown.
                        fragment.view?.let { view ->
                            val message = if (AppUtils.isValid(exist.message)) {
                                exist.message
                            } else {
                                if (fragment.selectedTab == OutageTab.CURRENT) {
                                    fragment.formatResourceStrings(2131954781, 2131954782)
                                } else {
                                    fragment.formatResourceStrings(2131954783, 2131954784)
                                }
                            }
                            UiHelper.showSnackbarAction(
                                view,
                                message,
                                BaseTransientBottomBar.LENGTH_SHORT,
                                fragment.getString(2131956315)
                            )
                        }
                    }
                }
            }
            7 -> {
                val res = data as Resource<OutageData>
                res.getContent()?.let { outageData ->
                    fragment.hideProgress()
                    // Stored before showSelectedOutage(true), in the same order as mode 4.
                    fragment.selectedOutageData = outageData

                    fragment.showSelectedOutage(true)
                }
            }
            8 -> {
                val res = data as Resource<ApiErrorDetails>
                res.getContent()?.let { errorDetails ->
                    fragment.hideProgress()
                    // These three tags are handled alone; only other tags reach the checks below.
                    // A tag and code that match nothing do no more than hide progress.
                    when (errorDetails.tag) {
                        "INSIDE_OUTAGE_BY_ID_TAG" -> {
                            // A failed lookup by id clears the current outage selection.
                            fragment.resetOutageSelection()
                        }
                        "OUTAGE_COUNT_TAG" -> {

                        }
                        "GET_OUTAGE_BANNER" -> {

                        }
                        else -> {
                            // The status-code checks below still apply to this tag after
                            // handleError.
                            if (errorDetails.tag == "CHECK_EXISTS_IN_TERRIOTORY_TAG") {
                                fragment.showSelectedOutage(false)
                                fragment.handleError(errorDetails)
                            }
                            // no coordinates were found for the entered city or zip
                            if (errorDetails.tag == "GET_LAT_LONG_BY_CITY_ZIP" && errorDetails.statusCode == 204) {
                                UiHelper.showAlertDialog(
                                    fragment.formatResourceStrings(2131954504, com.pelnelio.scm.R.string.outage_result_show_alert_dialog_default),
                                    fragment.requireActivity()
                                )
                            }

                            // For 102 and 103, address-list errors go through handleError, and all
                            // others get an indefinite snackbar whose action gets the error. For
                            // 105, handleServerMaintenance receives a retry of the request named
                            // by the tag.
                            when (errorDetails.statusCode) {
                                102, 103 -> {
                                    // Skipped when the fragment has no activity.
                                    fragment.activity?.let {
                                        if (errorDetails.tag == "GET_ADDRESS_LIST_TAG") {
                                            fragment.handleError(errorDetails)
                                        } else {
                                            UiHelper.showActivitySnackbar(
                                                it,
                                                errorDetails.message,
                                                BaseTransientBottomBar.LENGTH_INDEFINITE,
                                                SupportLinks.getLabel(2131953610, 2131953611),
                                                DispatchClickListener(17, fragment, errorDetails)
                                            )
                                        }
                                    }
                                }
                                105 -> {
                                    fragment.handleServerMaintenance {
                                        OutageFragment3.retryRequest(fragment, errorDetails.tag)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                // Any other mode casts the content to ApiErrorDetails and throws if it is another
                // type. Null content does nothing and leaves progress as it is.
                val result = data as Resource<*>
                val errorDetails = result.getContent() as ApiErrorDetails?
                if (errorDetails != null) {
                    fragment.hideProgress()
                    fragment.handleError(errorDetails)
                }
            }
        }
    }


}

/** The label for key, or the fallback string's text (the snackbar's retry action above). */
private fun SupportLinks.Companion.getLabel(key: Int, fallback: Int): String = getStringResource(key, fallback)
