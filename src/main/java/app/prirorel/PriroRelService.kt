package app.prirorel

import app.error2.ApiErrorHandler
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import org.json.JSONObject

class PriroRelService : ApiErrorHandler() {

    /**
     * Only the forgot-password and forgot-username tags get login-help parsing; any other tag
     * becomes a plain error result with an empty third argument.
     */
    override fun parseResponse(response: String, statusCode: Int, requestType: String) = when (requestType) {
        "FORGOT_PASSWORD_TAG", "FORGOT_USERNAME_TAG" -> parseResponse(response, statusCode, ::parseLoginHelpResponse, useRawResponse = true)
        else -> createErrorResult(response, statusCode, "")
    }

    /** The answer's status message, shown to the user (the user name or reset link was sent). */
    fun parseLoginHelpResponse(response: String): Result2 = try {
        SuccessResult(ForgotUsernameData(JSONObject(response).optJSONObject("status")?.optString("message").orEmpty()))
    } catch (e: Exception) {
        ErrorResult(supportMessage)
    }
}
