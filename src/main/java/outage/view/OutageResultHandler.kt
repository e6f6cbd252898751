/*
 * Routes each observed result of the outage screen to a reaction on OutageFragment, with caseIndex
 * fixed at construction deciding which branch runs. Every branch casts its argument to Resource,
 * then casts its data to the one type it expects, and acts only when that data is non-null.
 * Success branches store data in fragment fields such as selectedOutage, latLongData,
 * insideOutageData and outageResponse, then trigger follow-ups like setLoading, showInsideOutage
 * or view-model fetches. Branch 11 reads the latLongData that branch 10 stores, so the lat/long
 * result must arrive before the territory check. Error branches choose a reaction from the
 * ApiErrorDetails tag and status code.
 */
package outage.view

import com.pelnelio.scm.R

import app.outage2.InsideOutageData
import app.outage2.LatLongData
import app.outage2.OutageBannerData
import app.outage2.OutageCountData
import app.outage2.OutageExist
import app.account.password.DispatchClickListener
import app.alert.model.NotificationPref
import app.error2.ApiErrorDetails
import app.result.Resource
import app.util.AppUtils
import app.util.UiHelper
import app.util.helpers.CompatHelper
import com.bumptech.glide.c_2
import com.google.gson.Gson
import com.pelnelio.scm.module.outage.model.OutageData
import com.pelnelio.scm.module.outage.model.OutageDataResponse
import app.collections.ListUtils
import android.os.Parcelable
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import app.views.ViewFinder
import app.util4.StringResolver

/**
 * Observer callback shared by the outage screen; [caseIndex] selects which result is handled.
 */
class OutageResultHandler(val fragment: OutageFragment, val caseIndex: Int) : Lambda<Unit>(1), Function1<Any?, Unit> {

    /**
     * Any caseIndex other than 0 to 11 falls through to the final branch, which handles
     * OutageExist. A result that is not a Resource, or data of another non-null type, fails its
     * cast with ClassCastException.
     */
    override fun invoke(result: Any?) {
        when (caseIndex) {
            0 -> {
                val resource = result as Resource<*>
                // The nullable cast turns null data into null and no action, so a Resource
                // carrying no payload is ignored.
                val details = resource.data as OutageData?
                if (details != null) {
                    fragment.dismissDialog()
                    // The outage is stored before setLoading(fragment, true) runs, so it is
                    // already in place when that step executes.
                    fragment.selectedOutage = details
                    OutageFragment.setLoading(fragment, true)
                }
            }

            1 -> {
                val resource = result as Resource<*>
                val error = resource.data as ApiErrorDetails?
                if (error != null) {
                    val tag = error.tag
                    // Errors tagged INSIDE_OUTAGE_BY_ID_TAG leave the dialog open here. Every
                    // other tag dismisses it first.
                    if (tag != "INSIDE_OUTAGE_BY_ID_TAG") {
                        fragment.dismissDialog()
                    }

                    if (tag == "CHECK_EXISTS_IN_TERRIOTORY_TAG") {
                        // This off-then-on pair of setLoading calls is the same sequence branch 11
                        // runs after a territory answer.
                        OutageFragment.setLoading(fragment, false)
                        OutageFragment.setLoading(fragment, true)
                    }

                    // Only a 204 on the city/zip lat-long lookup shows msg_139. That same status
                    // then matches no case in the when below, so nothing more is shown.
                    if (tag == "GET_LAT_LONG_BY_CITY_ZIP" && error.statusCode == 204) {
                        val msg_139 = fragment.formatResourceStrings(R.string.msg_139, R.string.msg_139_default)
                        UiHelper.showMessageDialog(msg_139, fragment.requireActivity())
                    }
                    // Status codes other than 102, 103 and 105 get no further handling beyond the
                    // dismissal and tag checks above.
                    when (error.statusCode) {
                        102,
                        103 -> {
                            // When getActivity() returns null, the let block is skipped and
                            // nothing is shown.
                            fragment.getActivity()?.let {
                                // Address-list failures go to showErrorMessage. Every other tag
                                // gets a snackbar with the server message and a retry label, and
                                // DispatchClickListener receives the fragment and the error.
                                if (tag == "GET_ADDRESS_LIST_TAG") {
                                    fragment.showErrorMessage(error)
                                } else {
                                    val message = error.message
                                    UiHelper.showActivitySnackbar(
                                        it,
                                        message,
                                        -2,
                                        StringResolver.resolve(
                                            R.string.str_retry,
                                            R.string.str_retry_en
                                        ),
                                        DispatchClickListener(16, fragment, error)
                                    )
                                }
                            }
                        }

                        // The retry callback passes the failed error's tag to retryRequest.
                        105 ->
                            fragment.showNoConnectionDialog { OutageFragment.retryRequest(fragment, error.tag) }
                    }
                }
            }

            2 -> {
                val resource = result as Resource<*>
                val error = resource.data as ApiErrorDetails?
                if (error != null) {
                    fragment.dismissDialog()
                    // An inside-outage lookup failure clears insideOutageData before calling
                    // showInsideOutage, so that view is refreshed with no data. Any other tag goes
                    // to showErrorMessage. The second dismissDialog call repeats the one just
                    // above.
                    if (error.tag == "INSIDE_OUTAGE_BY_ID_TAG") {
                        fragment.dismissDialog()
                        fragment.insideOutageData = null
                        OutageFragment.showInsideOutage(fragment)
                    } else {
                        fragment.showErrorMessage(error)
                    }
                }
            }

            3 -> {
                val resource = result as Resource<*>
                val error = resource.data as ApiErrorDetails?
                if (error != null) {
                    // For this observer an error only closes the progress dialog. Nothing is
                    // displayed.
                    fragment.dismissDialog()
                }
            }

            4 -> {
                val resource = result as Resource<*>
                val pref = resource.data as NotificationPref?
                if (pref != null) {
                    fragment.dismissDialog()
                    // Opens the notification-preference screen in PREF_DETAIL mode for the
                    // OutageAndGasLeaks category, with the received preference, an empty channel
                    // list and isDirectRedirection set to true.
                    fragment.startActivity(
                        c_2.createNotificationPrefIntent(
                            fragment.requireActivity(),
                            "PREF_DETAIL",
                            CompatHelper.buildPreferenceBundle(
                                category = "OutageAndGasLeaks",
                                preferenceData = pref,
                                channel = ArrayList<Parcelable>(),
                                isDirectRedirection = true
                            )
                        )
                    )
                }
            }

            5 -> {
                val resource = result as Resource<*>
                val counts = resource.data as OutageCountData?
                if (counts != null) {
                    // The total and label are written onto the object returned by
                    // fragment.countData, which is then handed to the map child. The incoming
                    // object is not passed on.
                    val updated = fragment.countData
                    updated.totalAccounts = counts.totalAccounts
                    updated.countLabel = counts.countLabel
                    ViewFinder.putValue(counts.totalAccounts, "TOTAL_ACCOUNTS")
                    // On the map view the updated counts go to the map child. On the list view the
                    // list child redraws its summary from the current or planned list, matching
                    // its own selectedTab. Any other view type does nothing.
                    when (fragment.currentTab) {
                        OutageViewType.MAP -> {
                            val mapFragment = fragment.mapFragment
                            if (mapFragment is OutageDataCallback) {
                                mapFragment.showCountData(updated)
                            }
                        }

                        OutageViewType.LIST -> {
                            val listFragment = fragment.listFragment
                            if (listFragment is OutageDataCallback) {
                                if (listFragment.selectedTab == OutageTab.CURRENT) {
                                    listFragment.showSummary(listFragment.currentOutageData)
                                } else {
                                    listFragment.showSummary(listFragment.plannedOutageData)
                                }
                            }
                        }

                        else -> {}
                    }
                }
            }

            6 -> {
                val resource = result as Resource<*>
                val banner = resource.data as OutageBannerData?
                if (banner != null) {
                    // The banner dialog opens without dismissing the progress dialog, unlike most
                    // other success branches.
                    OutageBannerDialog(
                        fragment.requireActivity(),
                        banner
                    ).alertDialog.show()
                }
            }

            7 -> {
                val resource = result as Resource<*>
                val response = resource.data as OutageDataResponse?
                if (response != null) {
                    fragment.dismissDialog()
                    // Only lastUpdatedDate comes from the received response. The current and
                    // planned lists are parsed with Gson from JSON strings read through ViewFinder
                    // under separate keys. For example, a response dated later still shows
                    // whatever lists were last stored under those keys.
                    val combined = OutageDataResponse().apply {
                        val stringMap = ViewFinder.getValue(
                            "",
                            "CURRENT_OUTAGE_DATA_RESPONSE"
                        ) as String
                        currentOutageList = Gson().fromJson(stringMap, OutageDataResponse::class.java).currentOutageList

                        plannedOutageList = Gson().fromJson(ViewFinder.getValue(
                                "",
                                "PLANNED_OUTAGE_DATA_RESPONSE"
                            ) as String, OutageDataResponse::class.java).plannedOutageList

                        lastUpdatedDate = response.lastUpdatedDate
                    }

                    // The merged response is assigned first, because the child updates below read
                    // their lists back from fragment.outageResponse.
                    fragment.outageResponse = combined

                    // Children that are not OutageDataCallback receive no lists.
                    val mapFragment = fragment.mapFragment
                    if (mapFragment is OutageDataCallback) {
                        mapFragment.currentOutages = fragment.outageResponse?.currentOutageList
                        mapFragment.plannedOutages = fragment.outageResponse?.plannedOutageList
                    }

                    val listFragment = fragment.listFragment
                    if (listFragment is OutageDataCallback) {
                        listFragment.currentOutageData = fragment.outageResponse?.currentOutageList
                        listFragment.plannedOutageData = fragment.outageResponse?.plannedOutageList
                    }

                    fragment.dismissDialog()
                    // Tab state is updated from selectedTab before showTabContent renders
                    // currentTab, so the content is drawn with the refreshed state.
                    OutageFragment.updateTabState(
                        fragment,
                        fragment.selectedTab
                    )
                    fragment.dismissDialog()
                    fragment.showTabContent(fragment.currentTab)
                }
            }

            8 -> {
                val resource = result as Resource<*>
                val inside = resource.data as InsideOutageData?
                if (inside != null) {
                    // A successful inside-outage result is stored and then shown through the same
                    // showInsideOutage call that branch 2 uses with null.
                    fragment.insideOutageData = inside
                    OutageFragment.showInsideOutage(fragment)
                }
            }

            9 -> {
                // The location list result is not used here.
                val resource = result as Resource<*>
                resource.data as ArrayList<*>?
            }

            10 -> {
                val resource = result as Resource<*>
                val latLong = resource.data as LatLongData?
                if (latLong != null) {
                    fragment.dismissDialog()
                    fragment.latLongData = latLong
                    OutageFragment.setLoading(fragment, true)
                }
            }

            11 -> {
                val resource = result as Resource<*>
                // The territory answer is acted on only when present. True triggers a fetch, and
                // false shows msg_016.
                val isInTerritory = resource.data as Boolean?
                if (isInTerritory != null) {
                    if (isInTerritory) {
                        val lat = fragment.latLongData
                        // Depends on branch 10 having stored latLongData. If it is still null, no
                        // fetch happens, but loading is still toggled below.
                        if (lat != null) {
                            fragment.hideKeyboard()
                            fragment.getOutageViewModel().fetchOutagesByLatLong(
                                lat.latitude,
                                lat.longitude
                            )
                        }
                    } else {
                        val msg_016 = fragment.formatResourceStrings(
                            R.string.msg_016,
                            R.string.msg_016_en
                        )
                        UiHelper.showMessageDialog(msg_016, fragment.requireActivity())
                    }
                    // Runs for both true and false answers.
                    OutageFragment.setLoading(fragment, false)
                    OutageFragment.setLoading(fragment, true)
                }
            }

            else -> {
                val resource = result as Resource<*>
                val data = resource.data as OutageExist?
                if (data != null) {
                    // When an outage exists, the result is stored and outages are fetched by the
                    // first zip code in the list, after AppUtils.normalizeZip.
                    if (data.exists) {
                        fragment.outageExist = data
                        fragment.hideKeyboard()
                        val zipCode = ListUtils.firstItem(data.zipCodes) as String
                        fragment.getOutageViewModel().fetchOutageByZip(
                            AppUtils.normalizeZip(zipCode)
                        )
                    } else {
                        // When no outage exists, a snackbar explains this, using msg_037 on the
                        // CURRENT tab and msg_149 otherwise. If getView() returns null, nothing is
                        // shown.
                        val view = fragment.getView()
                        if (view != null) {
                            UiHelper.showSnackbarAction(
                                view,
                                if (fragment.selectedTab == OutageTab.CURRENT) {
                                    fragment.formatResourceStrings(
                                        R.string.msg_037,
                                        R.string.msg_037_en
                                    )
                                } else {
                                    fragment.formatResourceStrings(
                                        R.string.msg_149,
                                        R.string.msg_149_en
                                    )
                                },
                                -1,
                                fragment.getString(R.string.str_ok_got_it),
                                toastType = 2
                            )
                        }
                    }
                }
            }
        }
    }
}
