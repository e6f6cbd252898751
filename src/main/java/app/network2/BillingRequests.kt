package app.network2

import app.common.TokenDetail
import app.payment.PaymentMethod
import app.payment.model.TextToPayData
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.error2.ApiErrorHandler
import net.ApiClient
import app.base.BaseViewModel
import app.lazy.LazyValue
import org.json.JSONArray
import java.util.HashMap

/**
 * Collection of network requests for billing-related API calls.
 *
 * This class manages interactions with various billing endpoints such as fetching
 * banner data, current bills, payment locations, bill comparisons and
 * Text-to-Pay notifications.
 *
 * @param callback The [BaseViewModel] instance used to handle request callbacks.
 */
class BillingRequests(callback: BaseViewModel) : ApiClient(callback) {

    /**
     * The parser is built on the first read of getApiParser, not when BillingRequests is constructed.
     */
    private val api = LazyValue(ApiClientFactory.instance)

    override fun getApiParser(): ApiErrorHandler {
        // The cast assumes BillingRequestParser is an ApiErrorHandler; otherwise the first call
        // here throws ClassCastException.
        return api.value as ApiErrorHandler
    }

    /**
     * Fetches promotional banner data from the billing API.
     *
     * @param moduleId The module id, or -1 to send an empty value.
     * @param subModuleId The sub-module id, or -1 to send an empty value.
     * @param accountNumber Optional account number, sent only when not empty.
     */
    fun fetchBanner(moduleId: Int, subModuleId: Int, accountNumber: String?) {
        val payload = HashMap<String, Any?>()
        // personaId and type are fixed values, sent the same for every banner request.
        payload.put("personaId", 1)
        payload.put("languageCode", FormDataUtils.getLanguageCode())

        // -1 means no id: the key is still sent, with an empty string instead of a number, so the
        // server always sees both keys.
        payload.put("moduleId", if (moduleId != -1) moduleId else "")
        payload.put("subModuleId", if (subModuleId != -1) subModuleId else "")

        payload.put("type", "mobile")
        payload.put("data", true)
        // The account number is left out entirely when null or empty, rather than sent blank.
        if (AppUtils.isNotNullOrEmpty(accountNumber)) {
            payload["accountNumber"] = accountNumber
        }
        sendPost(ServiceUrls.bannerUrl, "GET_BANNER_DATA", payload)
    }

    /**
     * Fetches current bill details for a specific account.
     *
     * @param accountNumber The account number to fetch the bill for.
     * @param tokenDetail Token used for the Authorization header when not logged in.
     * @param utilityId Sent as the uid header when not logged in and not empty.
     */
    fun fetchCurrentBill(accountNumber: String, tokenDetail: TokenDetail?, utilityId: String) {
        val payload = HashMap<String, Any?>()
        // The endpoint takes a list of accounts, so the single number is wrapped in a one-element
        // JSON array.
        val accountNumbers = JSONArray()
        accountNumbers.put(accountNumber)
        payload.put("accountNumbers", accountNumbers)

        val extraHeaders = HashMap<String, Any?>()
        // When logged in, neither header is added; the token and utility id are used only for a
        // request made without a session.
        if (!SessionManager.isLoggedIn() && tokenDetail != null) {
            extraHeaders.put("Authorization", AppUtils.buildAuthHeader(tokenDetail.accessToken))
        }

        // Both conditions must hold; a non-empty utilityId is ignored once the user is logged in.
        if (!SessionManager.isLoggedIn() && AppUtils.isNotNullOrEmpty(
                utilityId
            )
        ) {
            extraHeaders.put("uid", utilityId)
        }
        sendPost(ServiceUrls.currentBillUrl, "CURRENT_BILL_DETAIL", payload, headers = extraHeaders)
    }

    /**
     * Fetches bill comparison data for a specific account and date range.
     *
     * @param accountNumber The account number to fetch comparison data for.
     * @param startDate The start date of the comparison range.
     * @param endDate The end date of the comparison range.
     */
    fun fetchBillComparison(accountNumber: String, startDate: String?, endDate: String?) {
        val payload = HashMap<String, Any?>()
        payload.put("accountNumber", accountNumber)
        // Null dates are put into the payload as null values rather than being left out.
        payload.put("startDate", startDate)
        payload.put("endDate", endDate)
        sendPost(ServiceUrls.billDashboardUrl, "DASHBOARD_BILL_COMPARISION", payload)
    }

    /**
     * Fetches a list of payment locations.
     *
     * @param tag The request tag.
     * @param allPaymentLocations Whether all payment locations are requested.
     * @param latitude The latitude of the search origin, if known.
     * @param longitude The longitude of the search origin, if known.
     */
    fun fetchPaymentLocations(
        tag: String?,
        allPaymentLocations: Boolean,
        latitude: Double?,
        longitude: Double?
    ) {
        val payload = HashMap<String, Any?>()
        payload.put("AllPaymentLocations", allPaymentLocations)
        // Each coordinate is sent only when known, so a request may carry one coordinate without
        // the other.
        if (latitude != null) {
            payload.put("Latitude", latitude)
        }
        if (longitude != null) {
            payload.put("Longitude", longitude)
        }
        // A request still running under the same tag is cancelled first, because the tag is also
        // the request's identifier.
        if (tag != null) ApiClient.cancelTags(tag)
        sendPost(ServiceUrls.paymentLocationUrl, tag, payload)
    }

    /**
     * Sends a Text-to-Pay (T2P) notification to the server.
     *
     * @param textToPayData Data object containing transaction details.
     * @param statusFlag Sends status 0 when true, otherwise status 2.
     */
    fun sendTextToPayNotification(textToPayData: TextToPayData, statusFlag: Boolean) {
        val url = ServiceUrls.textToPayEnrollUrl
        val params = HashMap<String, Any?>()
        params["uuid"] = textToPayData.uuId
        params["phone"] = textToPayData.phoneNumber
        params["accountNumber"] = textToPayData.accountNumber

        // true maps to status 0 and false to status 2; status 1 is never sent from here.
        val status = if (statusFlag) 0 else 2
        params["status"] = status
        val paymentMethod: PaymentMethod? = textToPayData.paymentMethod
        // A missing payment method passes null to toPaymentToken rather than skipping the key, so
        // paymentToken is always present.
        params["paymentToken"] = AppUtils.toPaymentToken(paymentMethod?.paymentTokenGuid)
        sendPost(url, "TRIGGER_TEXT_TO_PAY_NOTIFICATION", params)
    }
}
