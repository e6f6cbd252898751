package network

import app.error2.ApiErrorHandler
import okhttp3.ResponseBody
import retrofit2.Response
import app.result2.ErrorResult
import app.result2.Result2

/**
 * Turns one call's response into a Result2 for the given tag.
 */
class ResponseParser(
    private val tag: String?,
    private val response: Response<ResponseBody>?,
    private val parser: ApiErrorHandler?
) {

    /**
     * parse() in ResponseParser is a stateless, focused function that converts an raw API
     * response (or null) into a structured Result2, handling both success and error
     * paths with proper data extraction and error handling.
     *
     * 1.Accepts an HTTP Response object (which may be null)
     * 2.Extracts the response body (either success or error body depending on HTTP status)
     * 3.Passes the response body and status code to the ApiParser to extract meaningful data
     * 4.Returns the parser's Result2, or null when there is no parser
     * 5.Handles null responses gracefully
     */
    fun parse(): Result2? {
        var result: Result2? = null
        if (response != null) {
            var s: ResponseBody? = null
            val resp = response.raw()
            // The body is the success body for a 2xx status and the error body otherwise. A null
            // body reaches the parser as "".
            if (resp.isSuccessful) {
                s = response.body()
            } else {
                s = response.errorBody()
            }
            var query = ""
            s?.let { query = it.string() }
            // With a response but no parser, the result is null, not an ErrorResult. tag must be
            // non-null here.
            return parser?.let {
                val response = parser.parseResponse(query, resp.code, tag!!)
                response // return this
            }
        }
        // A null response always gives an ErrorResult with the parser's fallback text, or ""
        // without a parser.
        val query = parser?.portalMessage ?: ""
        result = ErrorResult(query, "")
        return result
    }

}
