package app.remote2

import app.error2.ApiErrorHandler
import net.ApiClient
import app.util.SessionManager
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
    override fun getApiParser(): ApiErrorHandler = repository

    /** Sends params to url under tag; the reply reaches the view model through the parser. */
    fun makeRequest(url: String, tag: String, params: Map<String, Any?>) = sendPost(url, tag, params)

    fun loadMeterData(meterType: String) = requestUsageMeter(meterType)


    fun requestUsageMeter(meterType: String) {
        val postFields = HashMap<String, String>()
        // With no current account, the account number is formatted from null and the premise
        // number becomes the text "null".
        postFields["accountNumber"] = SessionManager.getCurrentAccount()?.serviceAccountNumber.formatAccountNumber()
        postFields["premiseNumber"] = SessionManager.getCurrentAccount()?.premiseNumber.toString()
        postFields["meterType"] = meterType
        val url = ApiEndpoint.meter
        sendPost(url, "GET_USAGE_METER", postFields)
    }

    /**
     * The electric, water and gas neighbour requests send the same fields and differ only in endpoint.
     * The request string must match a type in dispatchRequest, or the reply becomes an error
     * result.
     */
    fun requestElectric(request: String, type: String) {
        val postFields = HashMap<String, String>()
        postFields["postalCode"] = SessionManager.getCurrentAccount()?.zipCode ?: ""
        postFields["type"] = type
        // Account type code 2 maps to segment "2"; every other code, including unknown ones, maps
        // to "1".
        postFields["segmentId"] = if (SessionManager.getAccountTypeCode() != 2) "1" else "2"
        val url = ApiEndpoint.postal
        sendPost(url, request, postFields)
    }

    fun requestWater(request: String, type: String) {
        val postFields = HashMap<String, String>()
        postFields["postalCode"] = SessionManager.getCurrentAccount()?.zipCode ?: ""
        postFields["type"] = type
        postFields["segmentId"] = if (SessionManager.getAccountTypeCode() != 2) "1" else "2"
        val url = ApiEndpoint.byType
        sendPost(url, request, postFields)
    }

    fun requestGas(request: String, type: String) {
        val postFields = HashMap<String, String>()
        postFields["postalCode"] = SessionManager.getCurrentAccount()?.zipCode ?: ""
        postFields["type"] = type
        postFields["segmentId"] = if (SessionManager.getAccountTypeCode() != 2) "1" else "2"
        val url = ApiEndpoint.byZip
        sendPost(url, request, postFields)
    }

}

/** The account number as the usage service expects it: digits and letters only, empty for none. */
private fun String?.formatAccountNumber(): String = this?.filter { it.isLetterOrDigit() } ?: ""
