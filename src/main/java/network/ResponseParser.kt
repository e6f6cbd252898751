package network

import Tb.N_2
import parsing.ApiParser
import rb.I_2
import rb.K_2
import app.result2.ErrorResult
import app.result2.Result2

/**
 * Turns one call's response into a Result2 for the given tag.
 */
class ResponseParser(
    private val tag: String?,
    private val response: N_2<*>?,
    private val parser: ApiParser?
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
            var s: K_2? = null
            val resp : I_2 = response.a
            // The body is response.b when resp.g() is true and response.c otherwise. A null body
            // reaches the parser as "".
            if (resp.g()) {
                s = response.b as K_2?
            } else {
                s = response.c
            }
            var query = ""
            s?.let { query = it.h() }
            // With a response but no parser, the result is null, not an ErrorResult. tag must be
            // non-null here.
            return parser?.let {
                val response = parser.parseResponse(query, resp.d, tag!!)
                response // return this
            }
        }
        // A null response always gives an ErrorResult with the parser's fallback text, or ""
        // without a parser.
        val query = parser?.fallbackMessage() ?: ""
        result = ErrorResult(query, "")
        return result
    }

}
