package bridge

import app.bridge.ServiceEndpoints
import app.bridge.ServiceResponseParser
import app.error2.ApiErrorHandler
import listener.ResponseListener

/**
 * Request client of the service view model: start, stop and transfer orders, eligibility, work
 * dates, appointments and saved forms. Every reply is parsed by ServiceResponseParser under the
 * request's tag and handed to the listener.
 */
class ApiClient(listener: ResponseListener) : net.ApiClient(listener) {

    private val parser: ApiErrorHandler by lazy { ServiceResponseParser() }

    override fun getApiParser(): ApiErrorHandler = parser

    /** Posts [params] as JSON to [url] under [tag]. */
    fun sendRequest(url: String, tag: String, params: Map<String, Any?>, headers: Map<String, Any?> = emptyMap()) {
        sendPost(url, tag, jsonParams = params, headers = HashMap(headers))
    }

    /** Same as sendRequest, as the start form's screens call it. */
    fun callApi(url: String, tag: String, params: Map<String, Any?>) = sendRequest(url, tag, params)

    fun makeRequest(url: String, tag: String, params: Map<String, Any?>, headers: Map<String, Any?> = emptyMap()) =
        sendRequest(url, tag, params, headers)

    fun makeNetworkRequest(url: String, tag: String, params: Map<String, Any?>) = sendRequest(url, tag, params)

    /** The account, premise and customer of a service account number (GET_ACCOUNT_DETAIL). */
    fun getAccountDetail(serviceAccountNumber: String) {
        sendGet(ServiceEndpoints.accountDetailsUrl + serviceAccountNumber, "GET_ACCOUNT_DETAIL")
    }

    /** The meters of a premise (GET_PREMISE_BY_NUMBER). */
    fun getPremiseByNumber(premiseNumber: String, headers: Map<String, Any?> = emptyMap()) {
        sendGet(ServiceEndpoints.premiseByNumberUrl + premiseNumber, "GET_PREMISE_BY_NUMBER", headers = HashMap(headers))
    }

    /** Whether service of a type can start at a premise (SERVICE_PREMISE_ELIGIBILITY). */
    fun fetchPremiseEligibility(params: Map<String, Any?>, headers: Map<String, Any?> = emptyMap()) {
        sendRequest(ServiceEndpoints.premiseEligibilityUrl, "SERVICE_PREMISE_ELIGIBILITY", params, headers)
    }

    /** The appointment dates and slots of a premise (GET_APPOINTMENT_DATE_TIME_SLOT_BY_NUMBER). */
    fun getAppointmentTimeSlots(params: Map<String, Any?>, headers: Map<String, Any?> = emptyMap()) {
        sendRequest(ServiceEndpoints.getAppointmentUrl, "GET_APPOINTMENT_DATE_TIME_SLOT_BY_NUMBER", params, headers)
    }

    /** Deletes a saved service request form (DELETE_SERVICE_ORDER). */
    fun deleteSavedForm(params: Map<String, Any?>, headers: Map<String, Any?> = emptyMap()) {
        sendRequest(ServiceEndpoints.deleteSavedFormsUrl, "DELETE_SERVICE_ORDER", params, headers)
    }
}
