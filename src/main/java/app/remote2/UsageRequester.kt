package app.remote2

import app.error2.ApiErrorHandler
import net.ApiClient
import session.SessionManager
import session.formatAccountNumber
import app.base.BaseViewModel

/**
 * Builds the form fields for usage requests and sends them through ApiClient, so every reply is
 * parsed by UsageResponseParser.
 */
class UsageRequester(callback: BaseViewModel) : ApiClient(callback) {
    private val repository by lazy { UsageResponseParser() }

    /**
     * The parser is created lazily on first use, and this getter always returns that same
     * instance.
     */
    override val repository2: ApiErrorHandler get() = repository


    fun requestUsageMeter(meterType: String) {
        val postFields = HashMap<String, String>()
        // With no current account, the account number is formatted from null and the premise
        // number becomes the text "null".
        postFields["accountNumber"] = SessionManager.getCurrentAccount()?.serviceAccountNumber.formatAccountNumber()
        postFields["premiseNumber"] = SessionManager.getCurrentAccount()?.premiseNumber.toString()
        val url = ApiEndpoint.meter
        sendRequest(url, "GET_USAGE_METER", postFields)
    }

    /**
     * The postal, by-type and by-zip requests send the same fields and differ only in endpoint.
     * The request string must match a type in dispatchRequest, or the reply becomes an error
     * result.
     */
    fun requestUsagePostal(request: String, type: String) {
        val postFields = HashMap<String, String>()
        postFields["postalCode"] = SessionManager.getCurrentAccount()?.zipCode ?: ""
        postFields["type"] = type
        // Account type code 2 maps to segment "2"; every other code, including unknown ones, maps
        // to "1".
        postFields["segmentId"] = if (SessionManager.getAccountTypeCode() != 2) "1" else "2"
        val url = ApiEndpoint.postal
        sendRequest(url, request, postFields)
    }

    fun requestUsageByType(request: String, type: String) {
        val postFields = HashMap<String, String>()
        postFields["postalCode"] = SessionManager.getCurrentAccount()?.zipCode ?: ""
        postFields["type"] = type
        postFields["segmentId"] = if (SessionManager.getAccountTypeCode() != 2) "1" else "2"
        val url = ApiEndpoint.byType
        sendRequest(url, request, postFields)
    }

    fun requestUsageByZip(request: String, type: String) {
        val postFields = HashMap<String, String>()
        postFields["postalCode"] = SessionManager.getCurrentAccount()?.zipCode ?: ""
        postFields["type"] = type
        postFields["segmentId"] = if (SessionManager.getAccountTypeCode() != 2) "1" else "2"
        val url = ApiEndpoint.byZip
        sendRequest(url, request, postFields)
    }

}
