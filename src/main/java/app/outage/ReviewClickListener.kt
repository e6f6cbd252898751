/*
 * Handles both review-step buttons, chosen by mode: 0 submits the report, and any other value goes
 * back one step. Submit logs an analytics event, hides the keyboard and builds a request body and
 * headers from the parent's draft and session state. It then hands them to the view model's
 * repository through asyncRunner, and nothing here reads the result. Both branches act only when
 * owner.callback is set and do nothing otherwise.
 */
package app.outage

import android.view.View
import app.outage.ReportOutageFragment2.Companion.trackEvent
import app.outage.data.OutageRequestConfig
import app.util.AppUtils
import app.util.SessionManager
import org.json.JSONObject
import java.util.HashMap

class ReviewClickListener(private val owner: ReportOutageReviewFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // callback is read at click time, so it reflects the host found in onAttach.
                val parent = owner.callback
                if (parent != null) {
                    // This is the same draft the parent shares with every step, so it holds
                    // everything entered earlier.
                    val d = parent.outageData
                    // Carries only emptiness flags for the account number, zipcode and description,
                    // like the reportResponse observer.
                    var descriptionPlaceHolder =  ("Outages Submitted : <Account Number : {accountNumberPlaceHolder} , ZipCode : {zipCodePlaceHolder}, Description : {descriptionPlaceHolder}>")
                        .replace("{accountNumberPlaceHolder}", AppUtils.validate(d.accountNumber).isNotEmpty().toString())
                        .replace("{zipCodePlaceHolder}", d.zipcode.isNotEmpty().toString())
                        .replace("{descriptionPlaceHolder}", d.description.isNotEmpty().toString())

                    parent.trackEvent(
                        "Review and Confirm",
                        "$descriptionPlaceHolder"

                    )
                    parent.hideKeyboard()
                    val apiService = parent.viewModel.getRepository()
                    val endpoint = OutageRequestConfig.Endpoints.DirctPowerOutageReport
                    val tag = "OUTAGE_REPORT_TAG"
                    // Address parts come from the draft's property, and contact fields and the
                    // message go as stored. notificationPreference, eventType, latitude and
                    // longitude are always 0, isContact is always true, and title is always empty.
                    val body = mutableMapOf<String, Any?>().apply {
                        put("accountNumber", d.accountNumber)
                        put("reporterName", d.name)
                        put("phoneNumber", d.phone)
                        put("emailAddress", d.email)
                        put("address1", AppUtils.validate(d.property?.street1))
                        put("address2", AppUtils.validate(d.property?.street2))
                        put("city", AppUtils.validate(d.property?.city))
                        put("state", AppUtils.validate(d.property?.state))
                        put("postalCode", AppUtils.validate(d.property?.zipcode))
                        put("country", AppUtils.validate(d.property?.country))
                        put("notificationPreference", 0)
                        put("eventType", 0)
                        put("latitude", 0)
                        put("longitude", 0)
                        put("isContact", true)
                        put("title", "")
                        put("message", d.description)
                        // extension is an org.json JSONObject nested inside the map, holding five
                        // empty custom attributes.
                        put("extension", JSONObject().apply {
                            put("customAttribute1", "")
                            put("customAttribute2", "")
                            put("customAttribute3", "")
                            put("customAttribute4", "")
                            put("customAttribute5", "")
                        })
                    }

                    val commonHeadersMap : HashMap<String, Any> = HashMap<String, Any>()
                    // The uid header is added only when the draft's customData has a non-empty
                    // uid.
                    if (AppUtils.isNotNullOrEmpty(d.customData?.uid)) {
                        commonHeadersMap["uid"] = AppUtils.validate(d.customData?.uid.toString())
                    }

                    // Logged-in users send the login uuid both as a header and as uuId in the
                    // body. Guests get no uuId in the body; instead they send a constant uuid
                    // header plus a bearer token from the draft's customData.
                    if (SessionManager.isLoggedIn()) {
                        commonHeadersMap["uuid"] = SessionManager.getLoginData()?.uuid.toString() as Any

                        body["uuId"] = SessionManager.getLoginData()?.uuid.toString()
                    } else {
                        // attach authorization header for guest
                        commonHeadersMap["uuid"] = "00000000-0000-0000-0000-000000000000" as Any
                        val token = d.customData
                        commonHeadersMap["Authorization"] = "Bearer ${AppUtils.validate(token?.tokenDetails?.accessToken)}" as Any
                    }

                    apiService.asyncRunner(endpoint, tag, body, commonHeadersMap = commonHeadersMap)
                }
            }

            else -> {
                val parent = owner.callback
                if (parent != null) {
                    // Logs first, then goToPreviousStep lowers the parent's step and pops the
                    // child back stack.
                    parent.trackEvent("Review and Confirm", "Select the Review and Confirm page back button")
                    parent.goToPreviousStep()
                }
            }
        }
    }
}
