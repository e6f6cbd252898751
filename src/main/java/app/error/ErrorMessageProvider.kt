package app.error

import app.result2.Result2

/**
 * What a response parser offers the network layer: the messages for failed requests, and the
 * parse of a response body for its request tag.
 */
interface ErrorMessageProvider {
    val networkErrorMessage: String
    val timeoutMessage: String
    val portalMessage: String
    val supportMessage: String

    /** Turns the body of the response to the request sent under [requestType] into a result. */
    fun parseResponse(response: String, statusCode: Int, requestType: String): Result2
}
