/*
 * Builds request payloads for support tickets, analytics events and multilingual-tag lookups, and
 * hands them to the request methods inherited from ApiClient. buildTicketPayload fills a flat
 * parameter map from session state, the caller's arguments and a nested customAttribute JSON
 * object, and createServiceRequest posts that map. buildCustomAttributes turns an event name into
 * a fixed set of twenty-five string attributes through several lookup tables. Every timestamp
 * comes from currentUtcTimestamp, formatted with one shared pattern. Only the two member methods
 * and sendWithCountry send anything; the other companion functions just return the map or object
 * they build.
 */
package app.analytics

import android.os.Build
import app.common.ChannelRole
import app.common.ChannelType
import app.common.UserBehaviour
import app.error2.ApiErrorHandler
import app.util.AppUtils
import app.util.SessionManager
import app.util.SupportLinks
import listener.ResponseListener
import app.lazy.LazyValue
import coroutines2.IoDispatcher
import net.ApiClient
import org.json.JSONObject
import resources.ResourceUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Sends through the ResponseListener given to ApiClient, so results of every send in this class
 * reach that callback; the companion functions need no instance except sendWithCountry, which is
 * handed one.
 */
class TicketAnalytics(callback: ResponseListener) : ApiClient(callback) {
    /**
     * The error handler is wrapped in LazyValue, and getApiParser returns whatever that wrapper
     * currently holds.
     */
    private val lazyValue = LazyValue<ApiErrorHandler> { UserDataProviderFactory() }
    override fun getApiParser(): ApiErrorHandler {
        return lazyValue.value
    }
    companion object {
        /**
         * Returns a new map on each call; nothing here is sent, so callers either post it
         * themselves or use createServiceRequest. Keys set later overwrite earlier ones, which
         * gives the order of steps below its meaning.
         */
        fun buildTicketPayload(
            customerNumber: String,
            utilityAccountNumber: String,
            eventName: String?,
            userBehaviour: UserBehaviour,
            pendingUploadContent: HashMap<String, Any?>?,
            documentInfo: HashMap<String, Any?>?,
            ticketNotes: String,
            actionLabel: String?,
            contractAccount: String?,
            contribution: Boolean
        ): HashMap<String, Any?> {

            val params = HashMap<String, Any?>();

            // Uses the default time zone and locale, while the pattern ends in a literal Z; the
            // value from currentUtcTimestamp is built so that this formatter prints UTC clock
            // digits.
            val timestampDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            // inDatetime, outDatetime and lastUpdated each call currentUtcTimestamp separately, so
            // they can differ by a few milliseconds.
            val now = timestampDateFormat.format(currentUtcTimestamp())

            params["inDatetime"] = now
            params["outDatetime"] = timestampDateFormat.format(currentUtcTimestamp())
            params["sourceUrl"] = TrackingConfig.baseUrl
            params["destinationUrl"] = TrackingConfig.baseUrl
            params["screenName"] = actionLabel
            params["os"] = "Android"
            params["osVersion"] = Build.VERSION.RELEASE
            // Width and height are joined with an asterisk, for example 1080 and 2340 give
            // "1080*2340".
            params["screenResolution"] = "${SessionManager.maxWidth}*${SessionManager.maxHeight}"
            params["browser"] = ""
            params["accountNumber"] = utilityAccountNumber
            params["userId"] = AppUtils.getOrDefault(0, SessionManager.getLoginData()?.userId)
            val countryIosAndroidMain = SupportLinks.helper
            params["country"] = "USA"
            params["device"] = "Android"
            params["updatedBy"] = 2
            params["lastUpdated"] = timestampDateFormat.format(currentUtcTimestamp())
            // Reuses the session id already held by SessionManager when it is non-empty, otherwise
            // takes a new one from createSessionId.
            params["sessionId"] =
                if (AppUtils.isNotEmpty(SessionManager.sessionId)) AppUtils.toStringSafe(
                    SessionManager.sessionId
                ) else SessionManager.createSessionId()
            // moduleName and actionType both carry the same eventName, and both are null when
            // eventName is null.
            params["moduleName"] = eventName
            params["actionType"] = eventName
            params["isExternalTicketCreation"] = contribution

            // Built as a JSONObject rather than a map so it is stored under customAttribute as one
            // nested object.
            val customAttribute = JSONObject()
            customAttribute.put("actionRequired", 1)
            customAttribute.put("actionNotes", userBehaviour.actionNotes)
            customAttribute.put("customerNumber", customerNumber)
            customAttribute.put("actionTypeCode", userBehaviour.actionTypeCode)
            customAttribute.put("actionSubject", userBehaviour.actionSubject)
            customAttribute.put("actionPriority", userBehaviour.actionPriority)
            customAttribute.put("actionStatus", userBehaviour.actionStatus)
            customAttribute.put("serviceIssueCategoryID", userBehaviour.serviceIssueCategoryId)
            customAttribute.put(
                "incidentServiceIssueCategoryID",
                userBehaviour.incidentServiceIssueCategoryId
            )
            // JSONObject.put replaces an existing key, so the actionNotes from userBehaviour
            // written above is overwritten by ticketNotes and only ticketNotes is kept.
            customAttribute.put("actionNotes", ticketNotes)
            customAttribute.put("source", 15)

            // documentInfo entries can overwrite any attribute written above, including
            // actionNotes and source; a null documentInfo adds nothing.
            documentInfo?.entries?.forEach { (key, value) ->
                customAttribute.put(key, value)
            }

            // These three keys are written after documentInfo, so they take precedence over any
            // same-named entries it held.
            customAttribute.put("OdataTriggerKUT", "X")
            customAttribute.put("OdataPremiseExternalIDKUT", contractAccount)
            customAttribute.put("OdataContractAccountKUT", utilityAccountNumber)

            // The same three values are also put at the top level of params, outside
            // customAttribute.
            params["OdataTriggerKUT"] = "X"
            params["OdataContractAccountKUT"] = utilityAccountNumber
            params["OdataPremiseExternalIDKUT"] = contractAccount

            // pendingUploadContent is merged last among the plain keys, so any of its keys
            // replaces the value set above, such as country or sessionId; null and empty maps are
            // skipped.
            if (!pendingUploadContent.isNullOrEmpty()) {
                params.putAll(pendingUploadContent)
            }

            // Written after the merge, so customAttribute always holds the JSON object built here
            // even if pendingUploadContent had that key.
            params["customAttribute"] = customAttribute
            return params
        }

        // Formats the current time in UTC and parses it back in the default time zone.
        fun currentUtcTimestamp(): Date {

            // Takes the current instant and prints it as UTC digits with the default locale, for
            // example "2024-…T20:00:00.000Z" when the device is at 15:00 in UTC-5.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            inputFormat.timeZone = TimeZone.getTimeZone("UTC")

            val outputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            return outputDateFormat.parse(inputFormat.format(Date()))
        }

        /**
         * Always returns exactly twenty-five keys, customAttribute1 to customAttribute25, with ""
         * where nothing applies; only 7, 10, 12, 19 and 21 depend on the arguments besides 5 and
         * 8.
         */
        fun buildCustomAttributes(
            localeHeader: String,
            eventName: String,
            eventId: String,
            languageId: String,
            userId: String
        ): JSONObject {
            val customAttributes = JSONObject()
            customAttributes.put("customAttribute1", "")
            customAttributes.put("customAttribute2", "4")
            customAttributes.put("customAttribute3", "1")
            customAttributes.put("customAttribute4", "")
            customAttributes.put("customAttribute5", languageId)
            customAttributes.put("customAttribute6", "")
            // localeHeader is used only for the listed event names; any other name, such as
            // APP_LOGIN, gives an empty string.
            customAttributes.put("customAttribute7", when (eventName) {
                "REGISTRATION_FAILED" -> localeHeader
                "REGISTRATION_SUCCESS" -> localeHeader
                "MOVE_OUT_INELIGIBILITY" -> localeHeader
                "START_SERVICE_INELIGIBLITY" -> localeHeader
                "MAKE_PRE_LOGIN_PAYMENT_SUCCESS" -> localeHeader
                "ENROLL_EPP_SUCCESS" -> localeHeader
                "UNENROLL_EPP_SUCCESS" -> localeHeader
                "ENROLL_APP_SUCCESS" -> localeHeader
                "UNENROLL_APP_SUCCESS" -> localeHeader
                "PAYMENT_METHOD_ADDEDD_SUCCESS" -> localeHeader
                "MAILING_ADDRESS_UPDATE_SUCCESS" -> localeHeader
                "PAPERLESS_TURN_ON_SUCCESS" -> localeHeader
                "PAPERLESS_TURN_OFF_SUCCESS" -> localeHeader
                "UPDATE_ALTERNATE_PHONE_SUCCESS" -> localeHeader
                "REPORT_OUTAGE_SUCCESS" -> localeHeader
                "TRANSFER_SERVICE_SUBMITTED" -> localeHeader
                "START_SERVICE_SUBMIT_SUCCESS" -> localeHeader
                "STOP_SERVICE_SUBMIT_SUCCESS" -> localeHeader
                "ENROLL_INSTALLMENT_PLAN_SUCCESS" -> localeHeader
                "PAYMENT_EXTENSION_DENIED" -> localeHeader
                "PAYMENT_ARRANGEMENT_GRANTED" -> localeHeader
                "PAYMENT_CUSTOM_ARRANGEMENT_GRANTED" -> localeHeader
                "NOTIF_PREFF_ADDED_SUCCESS" -> localeHeader
                "NOTIF_PREFF_EDIT_SUCCESS" -> localeHeader
                "NOTIF_PREFF_REMOVED_SUCCESS" -> localeHeader
                "TRANSFER_SERVICE_INELIGIBLE" -> localeHeader
                else -> ""
            });
            customAttributes.put("customAttribute8", userId)
            customAttributes.put("customAttribute9", "5")
            // The code is appended to a fixed prefix, so APP_LOGIN gives "A1-Z0000001-Z011",
            // REPORT_OUTAGE_SUCCESS gives "A1-Z0000001-1900", and an unlisted name falls back to
            // "A1-Z0000001-Z020".
            customAttributes.put("customAttribute10", "A1-Z0000001-" + when (eventName) {
                "APP_LOGIN" -> "Z011"
                "APP_LOG_OUT" -> "Z011"
                "APP_LOGIN_FAILED" -> "Z020"
                "REGISTRATION_FAILED" -> "Z009"
                "REGISTRATION_SUCCESS" -> "Z020"
                "CONTACT_US" -> "Z020"
                "MOVE_OUT_INELIGIBILITY" -> "Z028"
                "START_SERVICE_INELIGIBLITY" -> "Z026"
                "MAKE_PRE_LOGIN_PAYMENT_SUCCESS" -> "Z034"
                "LINK_ACCOUNT_SUCCESS" -> "Z030"
                "LINK_ACCOUNT_FAILED" -> "Z010"
                "UNLINK_ACCOUNT_SUCCESS" -> "Z031"
                "ENROLL_EPP_SUCCESS" -> "Z007"
                "UNENROLL_EPP_SUCCESS" -> "Z035"
                "ENROLL_APP_SUCCESS" -> "Z006"
                "UNENROLL_APP_SUCCESS" -> "Z036"
                "PAYMENT_METHOD_ADDEDD_SUCCESS" -> "Z012"
                "MAILING_ADDRESS_UPDATE_SUCCESS" -> "Z020"
                "PAPERLESS_TURN_ON_SUCCESS" -> "Z016"
                "PAPERLESS_TURN_OFF_SUCCESS" -> "Z017"
                "UPDATE_PRIMARY_PHONE_SUCCESS" -> "Z001"
                "UPDATE_ALTERNATE_PHONE_SUCCESS" -> "Z001"
                "REPORT_OUTAGE_SUCCESS" -> "1900"
                "STOP_SERVICE_SUBMIT_SUCCESS" -> "Z029"
                "START_SERVICE_SUBMIT_SUCCESS" -> "Z027"
                "TRANSFER_SERVICE_SUBMITTED" -> "Z033"
                "ENROLL_INSTALLMENT_PLAN_SUCCESS" -> "Z008"
                "DELETE_PAYMENT_METHOD_SUCCESS" -> "Z004"
                "PAYMENT_EXTENSION_DENIED" -> "Z018"
                "PAYMENT_ARRANGEMENT_GRANTED" -> "Z019"
                "PAYMENT_CUSTOM_ARRANGEMENT_GRANTED" -> "Z019"
                "NOTIF_PREFF_ADDED_SUCCESS" -> "Z013"
                "NOTIF_PREFF_EDIT_SUCCESS" -> "Z014"
                "NOTIF_PREFF_REMOVED_SUCCESS" -> "Z015"
                "UPDATE_PRIMARY_EMAIL" -> "Z021"
                "TRANSFER_SERVICE_INELIGIBLE" -> "Z032"
                "ADD_QUITE_HOUR_SUCCESS" -> "Z024"
                "EDIT_QUITE_HOUR_SUCCESS" -> "Z025"
                "ADD_GUEST_USER_SUCCESS" -> "Z037"
                "REMOVE_GUEST_USER_SUCCESS" -> "Z038"

                else -> "Z020"
            });
            customAttributes.put("customAttribute11", "")
            // Stays empty for every event except the three contact-update events checked next.
            var userAccountAdded=""
            if (eventName == "UPDATE_PRIMARY_PHONE_SUCCESS" || eventName == "UPDATE_PRIMARY_EMAIL" || eventName == "UPDATE_ALTERNATE_PHONE_SUCCESS"
            ) {
                // Loads the account list on IoDispatcher's dispatcher and casts the result to a
                // list of CustomerAccount.
                val accountsList = ResourceUtils.loadAccounts(2,
                    null, (IoDispatcher.dispatcher)) as List<app.account2.CustomerAccount>
                val stringBuilder = StringBuilder("")
                // Joins customer numbers with commas and no spaces, for example accounts 111 and
                // 222 give "111,222"; an empty list leaves the value empty.
                for (account in accountsList) {
                    if (stringBuilder.isEmpty()) {
                        stringBuilder.append(account.customerNumber)
                    } else {
                        stringBuilder.append("," + account.customerNumber)
                    }
                }
                userAccountAdded=stringBuilder.toString()
            }
            customAttributes.put("customAttribute12", userAccountAdded)
            customAttributes.put("customAttribute13", "")
            customAttributes.put("customAttribute14", "")
            customAttributes.put("customAttribute15", "")
            customAttributes.put("customAttribute16", "1")
            customAttributes.put("customAttribute17", "1")
            customAttributes.put("customAttribute18", "true")
            // A non-empty eventId always wins over the table; only when eventId is empty is the
            // label looked up from eventName, with "" for unlisted names such as
            // LINK_ACCOUNT_SUCCESS.
            customAttributes.put("customAttribute19",if (AppUtils.isNotEmpty(eventId)) eventId else  when (eventName) {
                "APP_LOGIN" -> "Login Attempt Successful"
                "APP_LOGIN_FAILED" -> "Unsuccessful login attempt"
                "REGISTRATION_FAILED" -> "Failed Registration"
                "MOVE_OUT_INELIGIBILITY" -> "Stop Service Ineligible"
                "START_SERVICE_INELIGIBLITY" -> "Start Service Ineligible"
                "TRANSFER_SERVICE_INELIGIBLE" -> "Transfer Service Ineligible"
                "LINK_ACCOUNT_FAILED" -> "UnSuccessful linked new account"
                "UNLINK_ACCOUNT_SUCCESS" -> "Successful Unlinked Account"
                "ENROLL_EPP_SUCCESS" -> "Enrolled in Budget Pay"
                "UNENROLL_EPP_SUCCESS" -> "Unenrolled in Budget Pay"
                "ENROLL_APP_SUCCESS" -> "Enrolled in Auto-pay"
                "ENROLL_INSTALLMENT_PLAN_SUCCESS" -> "Created Installment Plan"
                "UNENROLL_APP_SUCCESS" -> "Unenroll Auto Pay"
                "DELETE_PAYMENT_METHOD_SUCCESS" -> "Deleted Payment Method"
                "PAYMENT_METHOD_ADDEDD_SUCCESS" -> "New Payment Method Added"
                "MAKE_PRE_LOGIN_PAYMENT_SUCCESS" -> "Guest Payment Made"
                "MAILING_ADDRESS_UPDATE_SUCCESS" -> "Mailing Address Updated"
                "PAPERLESS_TURN_ON_SUCCESS" -> "Paperless Billing Enrolled"
                "PAPERLESS_TURN_OFF_SUCCESS" -> "Paperless Billing UnEnrolled"
                "REPORT_OUTAGE_SUCCESS" -> "Outage"
                "CONTACT_US" -> "Connect Us Request Submitted"
                "START_SERVICE_SUBMIT_SUCCESS" -> "Start Service Submitted"
                "STOP_SERVICE_SUBMIT_SUCCESS" -> "Stop Service Submitted"
                "TRANSFER_SERVICE_SUBMITTED" -> "Transfer Service Submitted"
                "PAYMENT_ARRANGEMENT_GRANTED" -> "Payment Arrangement Granted"
                "PAYMENT_EXTENSION_DENIED" -> "Payment Extension Denied"
                "PAYMENT_CUSTOM_ARRANGEMENT_GRANTED" -> "Payment Custom Arrangement Granted"
                "DELETE_PROFILE" -> "Delete profile requested"
                else -> ""
            });
            customAttributes.put("customAttribute20", "")
            // Looked up from eventName alone, ignoring eventId, so it can differ from
            // customAttribute19, for example LINK_ACCOUNT_SUCCESS has a label here but none there.
            customAttributes.put("customAttribute21",  when (eventName) {
                "MOVE_OUT_INELIGIBILITY" -> "Stop Service Ineligible"
                "START_SERVICE_INELIGIBLITY" -> "Start Service Ineligible"
                "LINK_ACCOUNT_SUCCESS" -> "Successful linked new account"
                "LINK_ACCOUNT_FAILED" -> "UnSuccessful linked new account"
                "UNLINK_ACCOUNT_SUCCESS" -> "Successful Unlinked Account"
                "ENROLL_EPP_SUCCESS" -> "Enrolled in Budget Pay"
                "UNENROLL_EPP_SUCCESS" -> "Unenrolled in Budget Pay"
                "ENROLL_APP_SUCCESS" -> "Enrolled in Auto-pay"
                "UNENROLL_APP_SUCCESS" -> "Unenroll Auto Pay"
                "ENROLL_INSTALLMENT_PLAN_SUCCESS" -> "Created Installment Plan"
                "DELETE_PAYMENT_METHOD_SUCCESS" -> "Deleted Payment Method"
                "PAYMENT_METHOD_ADDEDD_SUCCESS" -> "New Payment Method Added"
                "MAKE_PRE_LOGIN_PAYMENT_SUCCESS" -> "Guest Payment Made"
                "MAILING_ADDRESS_UPDATE_SUCCESS" -> "Mailing Address Updated"
                "PAPERLESS_TURN_ON_SUCCESS" -> "Paperless Billing Enrolled"
                "PAPERLESS_TURN_OFF_SUCCESS" -> "Paperless Billing UnEnrolled"
                "REPORT_OUTAGE_SUCCESS" -> "Outage"
                "CONTACT_US" -> "Connect Us Request Submitted"
                "START_SERVICE_SUBMIT_SUCCESS" -> "Start Service Submitted"
                "STOP_SERVICE_SUBMIT_SUCCESS" -> "Stop Service Submitted"
                "TRANSFER_SERVICE_SUBMITTED" -> "Transfer Service Submitted"
                "PAYMENT_ARRANGEMENT_GRANTED" -> "Payment Arrangement Granted"
                "PAYMENT_EXTENSION_DENIED" -> "Payment Extension Denied"
                "PAYMENT_CUSTOM_ARRANGEMENT_GRANTED" -> "Payment Custom Arrangement Granted"
                "DELETE_PROFILE" -> "Delete profile requested"
                "UPDATE_PRIMARY_EMAIL" -> "Primary Email Address Updated"
                "UPDATE_PRIMARY_PHONE_SUCCESS" -> "Primary Contact Number Updated"
                "APP_LOG_OUT" -> "User logout"
                "TRANSFER_SERVICE_INELIGIBLE" -> "Transfer Service Ineligible"
                "APP_LOGIN" -> "Login Attempt Successful"
                "REGISTRATION_FAILED" -> "Failed Registration"
                "APP_LOGIN_FAILED" -> "Unsuccessful login attempt"
                else -> ""
            } );
            customAttributes.put("customAttribute22", "")
            customAttributes.put("customAttribute23", "")
            customAttributes.put("customAttribute24", "")
            customAttributes.put("customAttribute25", "")

            return customAttributes
        }

        /**
         * Sends through the TicketAnalytics passed as f, so its listener receives the response;
         * with the default empty countryCode the GET goes out with no parameters.
         */
        fun sendWithCountry(f: TicketAnalytics, eventType: String?, countryCode: String = "") {
            val params = HashMap<String, Any?>()
            if (AppUtils.isNotEmpty(countryCode)) {
                params["country"] = countryCode
            }
            f.sendGet(RequestType.ticket, eventType, params)
        }
    }

    /** Files a support ticket (USER_BEHAVIOR) with the payload of [buildTicketPayload]. */
    fun createServiceRequest(
        customerNumber: String,
        utilityAccountNumber: String,
        eventName: String?,
        userBehaviour: UserBehaviour,
        pendingUploadContent: HashMap<String, Any?>?,
        documentInfo: HashMap<String, Any?>?,
        ticketNotes: String,
        actionLabel: String?,
        contractAccount: String?,
        contribution: Boolean
    ) {
        // The arguments pass straight through in the same order, so the payload rules of
        // buildTicketPayload, including which keys win on collisions, apply unchanged.
        val params = buildTicketPayload(customerNumber, utilityAccountNumber, eventName, userBehaviour,
            pendingUploadContent, documentInfo, ticketNotes, actionLabel, contractAccount, contribution)
        // Posted to the user-behaviour endpoint under the USER_BEHAVIOR tag, which is how the
        // listener can tell this response apart from the GET requests sent by this class.
        sendPost(analytics.UserBehaviorEndpoints.userBehaviorUrl, "USER_BEHAVIOR", params)
    }

    fun sendMultilingualTag(module: ChannelType, subModule: ChannelRole, languageCode: String) {
        // LinkedHashMap keeps insertion order, so parameters go out as m, then sm if present, then
        // language.
        val params = LinkedHashMap<String, Any?>()
        params["m"] = module.value

        val subModuleValue = subModule.value
        // sm is left out entirely when the sub-module value is empty, rather than being sent
        // blank.
        if (AppUtils.isNotEmpty(subModuleValue)) {
            params["sm"] = subModuleValue
        }
        params["language"] = languageCode

        // Tagged GET_MULTILINGUAL_TAG so the shared listener can route this response apart from
        // ticket and user-behaviour results.
        sendGet(RequestType.multilingualTag, "GET_MULTILINGUAL_TAG", params)
    }
}
