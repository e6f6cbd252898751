/*
 * Builds user-behaviour log records from action codes and posts them through TicketAnalytics, and
 * also starts coroutine work that fetches modules and a multilingual flag. logEvent works out the
 * account number and user id, falling back to the logged-in account. It then turns the action code
 * into note text, a module name and a screen name with three separate when-blocks, fills an
 * attribute map and posts it. handleResponse passes a Boolean result for "GET_MULTILINGUAL_TAG"
 * into multilingualState. markReady uses the pending, callback and modules fields together, so a
 * module list is only handed over once ready becomes true.
 */
package audit

import app.analytics.TicketAnalytics
import android.os.Build
import androidx.lifecycle.F_2
import androidx.lifecycle.viewModelScope
import app.coroutines.CoroutineLauncher
import coroutines2.IoDispatcher
import app.common.ChannelRole
import app.common.ChannelType
import app.common.FormResultListener
import audit.RequestCallback
import app.base.DispatchLambda
import app.result2.Result2
import app.result2.SuccessResult
import app.lazy.LazyValue
import app.views.ViewFinder
import app.error.ErrorReporter
import app.analytics.TrackingConfig
import app.util.AppUtils
import app.util.SessionManager
import app.util.SupportLinks
import app.base.BaseViewModel
import java.text.SimpleDateFormat
import java.util.Locale

class AuditLogger : BaseViewModel() {
    /**
     * logEvent casts the value of this lazy to TicketAnalytics, so whatever the lambda produces
     * must be that type or the cast throws ClassCastException.
     */
    val serviceLazy = LazyValue(DispatchLambda(this, 27))
    /**
     * Receives the Boolean that handleResponse takes from a successful "GET_MULTILINGUAL_TAG"
     * result.
     */
    val multilingualState = F_2<Boolean>()
    var ready = false
    /**
     * markReady reads pending, callback and modules together: modules reach callback only if
     * pending is true at the moment ready is set to true.
     */
    var pending = false
    var callback: FormResultListener? = null
    var modules: List<Any> = emptyList()

    companion object {
        @JvmStatic
        suspend fun sendRequest(helper: AuditLogger, item: Pair<ChannelType, ChannelRole>, filePath: String): Pair<*, *> = try {
            // Wraps the deferred and item in a SelectionPayload for TicketAnalytics, then suspends
            // on await. A result that is not a Pair throws ClassCastException, which the catch
            // below also handles.
            val deferred = CoroutineLauncher.create()
            TicketAnalytics(SelectionPayload(deferred, item)).sendMultilingualTag(
                item.first, item.second, filePath
            )
            deferred.await() as Pair<*, *>
        } catch (e: Exception) {
            // On any exception the error is reported and the caller gets the original item paired
            // with true instead of an exception.
            ErrorReporter.instance().report(e)
            Pair(item, true)
        }

        @JvmStatic
        fun fetchModules(helper: AuditLogger, modules: List<Any>, listener: FormResultListener?) {
            // The language code is read once on the calling thread before the launch, so the
            // coroutine uses the value current at call time.
            val langCode = SupportLinks.getLanguageCode()
            // Runs in viewModelScope on IoDispatcher.io, so the work is cancelled when the view
            // model is cleared.
            CoroutineLauncher.launch(
                helper.viewModelScope, IoDispatcher.io,
                UsageChartHost(modules, helper, langCode, listener, null), 2
            )
        }
    }

    override fun handleResponse(requestId: String?, result: Result2) {
        // Other request ids, and results that are not a success, are ignored without any effect.
        if (result is SuccessResult && requestId == "GET_MULTILINGUAL_TAG") {
            val data = result.data
            // Data of any non-Boolean type is dropped, leaving multilingualState unchanged.
            if (data is Boolean) {
                this.multilingualState.k(data)
            }
        }
    }

    // Builds the activity log entry for the given action
    fun logEvent(accountNumber: String, action: String, content: String, userId: String, isExternalTicketCreation: Boolean) {
        // Order of preference: the argument if it has text, then the logged-in account's
        // serviceAccountNumber, otherwise "". For example, a blank argument while logged out gives
        // "".
        val finalAccountNumber = if (AppUtils.hasText(accountNumber)) {
            accountNumber
        } else if (SessionManager.isLoggedIn()) {
            SupportLinks.getCurrentAccount()?.serviceAccountNumber ?: ""
        } else ""

        // Same fallback as above, using the customer number. finalUserId only goes into
        // customAttribute; the "userId" attribute comes from SessionManager.currentUser().
        val finalUserId = if (AppUtils.hasText(userId)) {
            userId
        } else if (SessionManager.isLoggedIn()) {
            SupportLinks.getCurrentAccount()?.getCustomerNumber() ?: ""
        } else ""

        // Read before the map is built; it is cast to TicketAnalytics when the record is sent at
        // the end.
        val helper = this.serviceLazy.value
        val attributes = HashMap<String, Any?>()

        // Setup dates
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        val noteFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())

        // Login/logout stamps and profile changes are not prefixed with the account number
        var prefixAccount = true
        // An action not listed here gets "" as its note, but prefixAccount stays true for it.
        var infoMessage = when (action) {
            "ADD_QUITE_HOUR_SUCCESS" -> {
                prefixAccount = false
                "Quiet Hours Added"
            }
            "PAYMENT_EXTENSION_DENIED" -> "Payment Extension Denied"
            "UPDATE_PRIMARY_PHONE_SUCCESS" -> {
                prefixAccount = false
                "Primary Contact Number Updated"
            }
            "START_SERVICE_INELIGIBLITY" -> "Start Service Ineligible"
            "UNENROLL_APP_SUCCESS" -> "Unenroll Auto Pay"
            "ENROLL_INSTALLMENT_PLAN_SUCCESS" -> "Created Installment Plan"
            "TRANSFER_SERVICE_INELIGIBLE" -> "Transfer Service Ineligible"
            "ADD_GUEST_USER_SUCCESS" -> {
                prefixAccount = false
                "Guest User Added"
            }
            "STOP_SERVICE_SUBMIT_SUCCESS" -> "Stop Service Submitted"
            "UNLINK_ACCOUNT_SUCCESS" -> "Successful Unlinked Account"
            "PAPERLESS_TURN_OFF_SUCCESS" -> "Paperless Billing UnEnrolled"
            "PAYMENT_METHOD_ADDEDD_SUCCESS" -> "New Payment Method Added"
            "REPORT_OUTAGE_SUCCESS" -> "Outage"
            "EDIT_QUITE_HOUR_SUCCESS" -> {
                prefixAccount = false
                "Quiet Hours Updated"
            }
            "UPDATE_PRIMARY_EMAIL" -> {
                prefixAccount = false
                "Primary Email Address Updated"
            }
            "NOTIF_PREFF_ADDED_SUCCESS" -> "Notification Preference Added"
            "NOTIF_PREFF_REMOVED_SUCCESS" -> "Notification Preference Removed"
            "PAPERLESS_TURN_ON_SUCCESS" -> "Paperless Billing Enrolled"
            "MAILING_ADDRESS_UPDATE_SUCCESS" -> "Mailing Address Updated"
            "UNENROLL_EPP_SUCCESS" -> "Unenrolled in Budget Pay"
            "TRANSFER_SERVICE_SUBMITTED" -> "Transfer Service Submitted"
            "ENROLL_APP_SUCCESS" -> "Enrolled in Auto pay"
            "MAKE_PRE_LOGIN_PAYMENT_SUCCESS" -> "Guest Payment Made"
            "PAYMENT_ARRANGEMENT_GRANTED" -> "Payment Arrangement Granted"
            "CONTACT_US" -> "Connect Us Request Submitted"
            "LINK_ACCOUNT_SUCCESS" -> "Successful Linked Account"
            "REGISTRATION_FAILED" -> "Failed Registration"
            "NOTIF_PREFF_EDIT_SUCCESS" -> "Notification Preference Updated"
            "APP_LOG_OUT" -> {
                // The logout note is only the formatted timestamp, with no account prefix.
                prefixAccount = false
                "DateTime: ${noteFormat.format(TicketAnalytics.currentUtcTimestamp())}"
            }
            "MOVE_OUT_INELIGIBILITY" -> "Stop Service Ineligible"
            "APP_LOGIN", "APP_LOGIN_FAILED" -> {
                prefixAccount = false
                // When logged in, the username comes from ViewFinder.get("", "loginid") cast to
                // String?; a value of another type would throw. When logged out, the note is just
                // the timestamp.
                if (SessionManager.isLoggedIn()) {
                    "Username: ${ViewFinder.get("", "loginid") as String?}; DateTime: ${noteFormat.format(TicketAnalytics.currentUtcTimestamp())}"
                } else {
                    noteFormat.format(TicketAnalytics.currentUtcTimestamp())
                }
            }
            "START_SERVICE_SUBMIT_SUCCESS" -> "Start Service Submitted"
            "LINK_ACCOUNT_FAILED" -> "Failed to Link New Account"
            "PAYMENT_CUSTOM_ARRANGEMENT_GRANTED" -> "Payment Custom Arrangement Granted"
            "ENROLL_EPP_SUCCESS" -> "Enrolled in Budget Pay"
            "UPDATE_ALTERNATE_PHONE_SUCCESS" -> {
                prefixAccount = false
                "Alternate Contact Number Updated"
            }
            "REMOVE_GUEST_USER_SUCCESS" -> {
                prefixAccount = false
                "Guest User Removed"
            }
            "DELETE_PAYMENT_METHOD_SUCCESS" -> "Deleted Payment Method"
            "DELETE_PROFILE" -> "Delete profile requested"
            "REGISTRATION_SUCCESS" -> "Success Registration"
            else -> ""
        }
        // Example: "REPORT_OUTAGE_SUCCESS" with account "123" gives "123_Outage".
        // "ADD_QUITE_HOUR_SUCCESS" stays "Quiet Hours Added". An unknown action with account "123"
        // gives "123_".
        if (prefixAccount && AppUtils.hasText(finalAccountNumber)) {
            infoMessage = "${finalAccountNumber}_$infoMessage"
        }

        // "MAKE_POST_LOGIN_PAYMENT_SUCCESS" is listed here as "Billing" but has no entry in the
        // note or screen mappings, so its note is only the account prefix and its screen name is
        // "".
        val moduleName = when (action) {
            "ADD_QUITE_HOUR_SUCCESS", "EDIT_QUITE_HOUR_SUCCESS" -> "Notification Preferences"
            "PAYMENT_EXTENSION_DENIED", "PAYMENT_ARRANGEMENT_GRANTED",
            "PAYMENT_CUSTOM_ARRANGEMENT_GRANTED" -> "Payment Arrangements"
            "UPDATE_PRIMARY_PHONE_SUCCESS", "PAPERLESS_TURN_OFF_SUCCESS", "UPDATE_PRIMARY_EMAIL",
            "NOTIF_PREFF_ADDED_SUCCESS", "NOTIF_PREFF_REMOVED_SUCCESS", "PAPERLESS_TURN_ON_SUCCESS",
            "MAILING_ADDRESS_UPDATE_SUCCESS", "NOTIF_PREFF_EDIT_SUCCESS", "APP_LOG_OUT",
            "UPDATE_ALTERNATE_PHONE_SUCCESS", "DELETE_PROFILE" -> "MyAccount"
            "START_SERVICE_INELIGIBLITY", "TRANSFER_SERVICE_INELIGIBLE", "STOP_SERVICE_SUBMIT_SUCCESS",
            "TRANSFER_SERVICE_SUBMITTED", "MOVE_OUT_INELIGIBILITY", "START_SERVICE_SUBMIT_SUCCESS" -> "Service"
            "UNENROLL_APP_SUCCESS", "ENROLL_INSTALLMENT_PLAN_SUCCESS", "PAYMENT_METHOD_ADDEDD_SUCCESS",
            "MAKE_POST_LOGIN_PAYMENT_SUCCESS", "UNENROLL_EPP_SUCCESS", "ENROLL_APP_SUCCESS",
            "MAKE_PRE_LOGIN_PAYMENT_SUCCESS", "ENROLL_EPP_SUCCESS", "DELETE_PAYMENT_METHOD_SUCCESS" -> "Billing"
            "ADD_GUEST_USER_SUCCESS", "REMOVE_GUEST_USER_SUCCESS" -> "Guest User"
            "UNLINK_ACCOUNT_SUCCESS", "LINK_ACCOUNT_SUCCESS", "LINK_ACCOUNT_FAILED" -> "MyProfile"
            "REPORT_OUTAGE_SUCCESS" -> "Outage"
            "CONTACT_US" -> "Contact Us"
            "REGISTRATION_FAILED", "REGISTRATION_SUCCESS" -> "Registration"
            "APP_LOGIN", "APP_LOGIN_FAILED" -> "Login"
            else -> ""
        }

        // Unknown actions give ""; this value is stored under "screenName".
        val screenName = when (action) {
            "ADD_QUITE_HOUR_SUCCESS", "EDIT_QUITE_HOUR_SUCCESS" -> "Quiet Hours"
            "PAYMENT_EXTENSION_DENIED", "PAYMENT_ARRANGEMENT_GRANTED",
            "PAYMENT_CUSTOM_ARRANGEMENT_GRANTED" -> "Payment Arrangement"
            "UPDATE_PRIMARY_PHONE_SUCCESS", "PAPERLESS_TURN_OFF_SUCCESS", "UPDATE_PRIMARY_EMAIL",
            "PAPERLESS_TURN_ON_SUCCESS", "APP_LOG_OUT", "UPDATE_ALTERNATE_PHONE_SUCCESS",
            "DELETE_PROFILE" -> "MyProfile"
            "START_SERVICE_INELIGIBLITY", "START_SERVICE_SUBMIT_SUCCESS" -> "Start Service"
            "UNENROLL_APP_SUCCESS", "ENROLL_APP_SUCCESS" -> "AutoPay"
            "ENROLL_INSTALLMENT_PLAN_SUCCESS" -> "Create Installment Plan"
            "TRANSFER_SERVICE_INELIGIBLE", "TRANSFER_SERVICE_SUBMITTED" -> "Transfer Service"
            "ADD_GUEST_USER_SUCCESS", "REMOVE_GUEST_USER_SUCCESS" -> "Guest User"
            "STOP_SERVICE_SUBMIT_SUCCESS", "MOVE_OUT_INELIGIBILITY" -> "Stop Service"
            "UNLINK_ACCOUNT_SUCCESS", "LINK_ACCOUNT_SUCCESS", "LINK_ACCOUNT_FAILED" -> "Service Address"
            "PAYMENT_METHOD_ADDEDD_SUCCESS", "DELETE_PAYMENT_METHOD_SUCCESS" -> "Payment Method"
            "REPORT_OUTAGE_SUCCESS" -> "Report Outage"
            "NOTIF_PREFF_ADDED_SUCCESS", "NOTIF_PREFF_REMOVED_SUCCESS",
            "NOTIF_PREFF_EDIT_SUCCESS" -> "Notification Preferences"
            "MAILING_ADDRESS_UPDATE_SUCCESS" -> "Mailing Address"
            "UNENROLL_EPP_SUCCESS", "ENROLL_EPP_SUCCESS" -> "Budget Billing"
            "MAKE_PRE_LOGIN_PAYMENT_SUCCESS" -> "PreLogin Payment"
            "CONTACT_US" -> "Contact Us"
            "REGISTRATION_FAILED", "REGISTRATION_SUCCESS" -> "Registration"
            "APP_LOGIN", "APP_LOGIN_FAILED" -> "Login Out"
            else -> ""
        }

        // The in and out stamps come from two separate timestamp calls, so they can differ by the
        // time that passes between them.
        attributes.put("inDatetime", dateFormat.format(TicketAnalytics.currentUtcTimestamp()))
        attributes.put("outDatetime", dateFormat.format(TicketAnalytics.currentUtcTimestamp()))
        // The same portal URL is sent as both source and destination.
        val pageUrl = TrackingConfig.portalUrl
        attributes.put("sourceUrl", pageUrl)
        attributes.put("destinationUrl", pageUrl)
        attributes.put("screenName", screenName)
        attributes.put("os", "Android")
        attributes.put("osVersion", Build.VERSION.RELEASE)
        // Written as width*height, for example "1080*2340".
        attributes.put("screenResolution", "${SessionManager.screenWidth}*${SessionManager.screenHeight}")
        attributes.put("browser", "")
        attributes.put("accountNumber", finalAccountNumber)
        val user = SessionManager.currentUser()
        // Passes 0 as the default to AppUtils.orDefault for when there is no current user.
        attributes.put("userId", AppUtils.orDefault(0, user?.userId))
        attributes.put("country", "USA")
        attributes.put("device", "Android")
        attributes.put("updatedBy", 2)
        attributes.put("deviceType", "Android")
        attributes.put("lastUpdated", dateFormat.format(TicketAnalytics.currentUtcTimestamp()))
        // Uses the stored session id when it has text, otherwise
        // SessionManager.fallbackSessionId().
        attributes.put(
            "sessionId",
            if (AppUtils.hasText(SessionManager.sessionId)) AppUtils.orEmpty(SessionManager.sessionId)
            else SessionManager.fallbackSessionId()
        )
        // The module name is stored under both "moduleName" and "actionType".
        attributes.put("moduleName", moduleName)
        attributes.put("actionType", moduleName)
        attributes.put("isExternalTicketCreation", isExternalTicketCreation)
        attributes.put("actionNotes", infoMessage)
        val currentUser = SessionManager.currentUser()
        // With no current user, Kotlin's toString on a null receiver stores the text "null".
        attributes.put("uuid", (currentUser?.userId).toString())
        // The language code is passed twice, in the first and fourth positions.
        attributes.put(
            "customAttribute",
            TicketAnalytics.buildCustomAttributes(SupportLinks.getLanguageCode(), action, content, SupportLinks.getLanguageCode(), finalUserId)
        )
        (helper as TicketAnalytics).sendPost(analytics.UserBehaviorEndpoints.userBehaviorUrl, "USER_BEHAVIOR", attributes, HashMap<String, Any>())
    }

    /**
     * Setting ready to false only records the flag. Setting it to true while pending is set
     * delivers modules once and clears pending, so a repeat call does not deliver them again.
     */
    fun markReady(ready: Boolean) {
        this.ready = ready
        if (ready && this.pending) {
            val listener = this.callback
            // With no callback, the modules are not delivered but pending is still cleared, so
            // they are not delivered later either.
            if (listener != null) {
                listener.onResult(this.modules)
            }
            this.pending = false
        }
    }

    fun requestModules(listener: RequestCallback) {
        try {
            // No dispatcher is passed, unlike fetchModules, which passes IoDispatcher.io.
            CoroutineLauncher.launch(viewModelScope, null, AttachmentController(listener, null), 3)
        } catch (e: Exception) {
            ErrorReporter.instance().report(e)
            listener.onResult(emptyList())
        }
    }
}
