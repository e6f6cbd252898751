/*
 * Parses server answers to the login-help requests into Result2 values, choosing the parser by
 * request tag.
 */
package app.prirorel

import app.error2.ApiErrorHandler
import app.remote.JsonResponseParser
import app.result2.Result2

class PriroRelService : ApiErrorHandler() {

    /**
     * Both forgot tags share parseLoginHelpResponse on the raw text; any other tag becomes an
     * error result built from the response and status code, with an empty third argument.
     */
    override fun parseResponse(response: String, statusCode: Int, requestType: String) = when (requestType) {
        "FORGOT_PASSWORD_TAG", "FORGOT_USERNAME_TAG" -> parseResponse(response, statusCode, ::parseLoginHelpResponse, useRawResponse = true)
        else -> createErrorResult(response, statusCode, "")
    }

    /** The answer's status message (JsonResponseParser kind 7). */
    fun parseLoginHelpResponse(response: String): Result2 =
        JsonResponseParser(1, this, PriroRelService::class.java, "parseLoginHelpResponse",
            "parseLoginHelpResponse(Ljava/lang/String;)Lcom/pelnelio/scmdataprovider/model/AppData;", 0, 7)
            .invoke(response) as Result2
}
