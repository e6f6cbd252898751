/*
 * Serves as one callback object for four interfaces, using four untyped fields whose real types
 * depend on which callback runs. onConfigured sends a POST with the authorization as a bearer
 * token. onAuthorizationResult wraps the call in a CachedRequest and runs authorization again
 * through an AttachTask. onComplete launches the in-app review flow. execute, chosen by kind, puts
 * a marker on a map and moves the camera to it.
 */
package payments

import app.account.model.AccountDetails
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Handler
import attach.AttachTask
import binding.RequestSender
import binding.ReviewClient
import cache.CachedRequest
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.pelnelio.scm.application.GlobalAccess
import adapter.delegates.LocationMarkerFactory
import adapter.delegates.MapMarkerModule
import errors.AuthorizationError
import logging.DebugLog
import mapmodel.LatLngBoundsBuilder
import mapmodel.MapStyles
import maps.BaseFragment
import maps.GoogleMapHolder
import maps.MapReadyCallback
import org.json.JSONObject
import play.ResultReceiverWrapper
import play.ReviewFlowDetails
import app.review.InAppReviewManager
import app.util.AppUtils
import resources.ResourceUtils
import java.util.Locale

/**
 * Shared callback object; the meaning of the stored values depends on which callback is invoked,
 * and [kind] selects the map setup branch in [execute].
 */
class ResultHandler : AuthorizationCallback, DateFormatter, OnCompleteListener<Any?>, MapReadyCallback {

    /**
     * The fields are stored as given, so configType must be the POST body string and responseCode
     * the authorization that onConfigured casts them to.
     */
    constructor(client: BraintreeClient, configType: String, responseCode: ObjectHasher, callbackDispatcher: HttpResponseCallback) {
        kind = 1
        this.client = client
        this.configType = configType
        this.configValues = responseCode
        callback = callbackDispatcher
    }

    /**
     * With no configuration, the error is passed to the callback unchanged and no request is sent.
     */
    override fun onConfigured(configuration: HistoryType?, error: Exception?) {
        val braintreeClient = client as BraintreeClient
        val responseCallback = callback as HttpResponseCallback
        if (configuration != null) {
            val httpClient = braintreeClient.browserSwitchStorage
            val authorization = configValues as ObjectHasher
            // An InvalidAuthorization sends its own message as the error and never makes a
            // request.
            if (authorization is InvalidAuthorization) {
                responseCallback.onResult(null, AuthorizationError(authorization.errorMessage, null))
            } else {
                val httpRequest = UsageChartOwner()
                httpRequest.method = "POST"
                httpRequest.path = ""
                // The body is configType encoded as UTF-8. The path stays empty and the base URL
                // comes from the configuration.
                httpRequest.body = (configType as String).toByteArray(charset("UTF-8"))
                httpRequest.baseUrl = configuration.baseUrl
                httpRequest.addHeader("User-Agent", "braintree/android/4.45.0")
                // For example, a token of "abc" gives the header value "Bearer abc".
                httpRequest.addHeader("Authorization", String.format(Locale.US, "Bearer %s", authorization.token()))
                httpRequest.addHeader("Braintree-Version", "2018-03-06")
                (httpClient.client as RequestSender).postRequest(httpRequest, 0, responseCallback)
            }
        } else {
            responseCallback.onResult(null, error)
        }
    }

    /**
     * Expects configType to be the url and configValues the data string; a missing authorization
     * passes the error straight to the callback.
     */
    override fun onAuthorizationResult(authorization: ObjectHasher?, error: AuthorizationError?) {
        val braintreeClient = client as BraintreeClient
        val responseCallback = callback as HttpResponseCallback
        val url = configType as String
        val data = configValues as String
        if (authorization != null) {
            val cachedRequest = CachedRequest(braintreeClient, url, data, authorization, responseCallback)
            // This runs authorizeAndRun again, so the AttachTask receives the client's own stored
            // authorization.
            braintreeClient.authorizeAndRun(AttachTask(11, braintreeClient, cachedRequest))
        } else {
            responseCallback.onResult(null, error)
        }
    }

    /**
     * Expects client to be a ReviewClient, callback an Activity, configType the review request
     * task and configValues the review manager.
     */
    override fun onComplete(task: Task<Any?>) {
        val manager = client as ReviewClient
        val context = callback as Context
        val request = configType as Task<*>
        val reviewManager = configValues as InAppReviewManager
        if (task.isSuccessful) {
            val flowInfo = task.result as ReviewFlowDetails
            val activity = context as Activity
            // Launch the in-app review flow through Play Core's dialog wrapper activity
            val flowTask: Task<Void?>
            // When the flow is skipped, an already completed task stands in so the listener below
            // still runs.
            if (flowInfo.skipFlow) {
                flowTask = Tasks.forResult(null)
            } else {
                val intent = Intent(activity, PlayCoreDialogWrapperActivity::class.java)
                intent.putExtra("confirmation_intent", flowInfo.pendingIntent)
                intent.putExtra("window_flags", activity.window.decorView.windowSystemUiVisibility)
                val source = TaskCompletionSource<Void?>()
                // The wrapper activity reports back through this receiver on the manager's
                // handler, and that completes the source task.
                intent.putExtra("result_receiver", ResultReceiverWrapper(manager.handler as Handler, source))
                activity.startActivity(intent)
                flowTask = source.task
            }
            flowTask.addOnCompleteListener(
                OnCompleteListener<Void?> {
                    // An OnCompleteListener runs on success and on failure alike, so the feedback
                    // flag is set either way.
                    reviewManager.sharedPreferencesUtil.setRateAppFeedback()
                }
            )
        } else {
            // Logs the exception from the stored request task, not from the task passed in.
            val exception = request.exception
            DebugLog.log("Problem with rating ", exception?.localizedMessage, "msg")
            GlobalAccess.instance!!
        }
    }

    /**
     * 3 selects the account-details map branch in execute; every other value, including the 1 set
     * above, selects the JSON location branch.
     */
    val kind: Int
    val client: Any?
    val callback: Any?
    val configType: Any?
    val configValues: Any?

    constructor(client: Any?, callback: Any?, configType: Any?, configValues: Any?, kind: Int) {
        // Note the argument order: callback comes before configType, and kind comes last.
        this.kind = kind
        this.client = client
        this.callback = callback
        this.configType = configType
        this.configValues = configValues
    }

    override fun execute() {
        when (kind) {
            // In this branch, callback is the Activity, client is the map and configType is the
            // optional AccountDetails.
            3 -> {
                val activity = callback as Activity
                val isDarkMode = ResourceUtils.isDarkMode()
                val googleMap = client as GoogleMapHolder
                if (isDarkMode) {
                    googleMap.setMapStyle(MapStyles.darkStyle(activity))
                }
                val accountDetails = configType as AccountDetails?

                accountDetails?.let {
                    val builder = LatLngBoundsBuilder()
                    // This default position is used when the details have no coordinates and
                    // geocoding finds nothing.
                    var latLang = LatLng(37.4224764, -122.0842499)
                    // Both values must pass hasValue. Text that doesn't parse falls back to 0.0,
                    // so "abc" would give latitude 0.0.
                    if (AppUtils.hasValue(it.latitude) && AppUtils.hasValue(it.longitude)) {
                        latLang = LatLng(AppUtils.parseDoubleOr(it.latitude, 0.0), AppUtils.parseDoubleOr(it.longitude, 0.0))
                        builder.include(latLang)
                        LocationMarkerFactory.drawMarker(latLang, googleMap, activity)
                    } else {
                        val strAddr = AppUtils.formatAddress(it.address)
                        val geocoder = Geocoder(activity, Locale.getDefault())
                        var address: List<Address>? = null
                        try {
                            // A null formatted address throws inside the try. It is caught like a
                            // geocoder failure and leaves the default position.
                            address = geocoder.getFromLocationName(strAddr!!, 1)
                            if (address != null && !address.isEmpty()) {
                                val location = address[0]
                                latLang = LatLng(location.latitude, location.longitude)
                            }
                        } catch (e: Exception) {
                            print(e.message)
                        }

                        builder.include(latLang)
                        LocationMarkerFactory.drawMarker(latLang, googleMap, activity)
                    }

                    // Zoom 10 here is wider than the zoom of 15 used in the location branch.
                    googleMap.moveCamera(BaseFragment.newLatLngZoom(latLang, 10f))
                }
            }

            else -> {
                // In this branch, client is the JSON location, configType the map and configValues
                // the Activity; a null location draws nothing.
                val activity = configValues as Activity
                val location = client as JSONObject?
                location?.let {
                    val builder = LatLngBoundsBuilder()
                    val googleMap = configType as GoogleMapHolder
                    var latLang = LatLng(34.156565, -118.150245)
                    if (AppUtils.hasValue(location.optString("latitude")) && AppUtils.hasValue(location.optString("longitude"))) {
                        latLang = LatLng(AppUtils.parseDoubleOr(location.optString("latitude"), 0.0), AppUtils.parseDoubleOr(location.optString("longitude"), 0.0))
                        builder.include(latLang)
                        MapMarkerModule.addMarkerWithText(latLang, googleMap, activity)
                    } else {
                        // Without usable coordinates, the marker goes at the default position.
                        builder.include(latLang)
                        MapMarkerModule.addMarkerWithText(latLang, googleMap, activity)
                    }

                    googleMap.moveCamera(BaseFragment.newLatLngZoom(latLang, 15f))
                }
            }
        }
    }
}
