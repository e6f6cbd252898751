package account

import app.error2.ApiErrorHandler
import app.result2.Result2
import app.result2.SuccessResult
import listener.ResponseListener
import net.ApiClient

/**
 * The session requests of BaseActivity: log-out's token removal ([callApi]) and the clearing of the
 * chat's conversation ([callUrl], tag CLEAR_COOKIE). A reply's data is handed on as it came.
 */
class SessionRequests(listener: ResponseListener) : ApiClient(listener) {

    private val parser = object : ApiErrorHandler() {
        override fun parseResponse(response: String, statusCode: Int, requestType: String): Result2 =
            parseResponse(response, statusCode, { data -> SuccessResult(data) }, requestType)
    }

    override fun getApiParser(): ApiErrorHandler = parser

    /** POSTs [params] to [url] under [tag]. */
    fun callApi(url: String, tag: String, params: HashMap<String, String>) {
        sendPost(url, tag, params)
    }

    /** The chat URL of the last clearing sent. */
    var clearedUrl: String = ""
        private set

    /** GETs [url] under CLEAR_COOKIE. */
    fun callUrl(url: String) {
        clearedUrl = url
        sendGet(url, "CLEAR_COOKIE")
    }
}
