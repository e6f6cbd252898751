package app.prirorel

import app.error2.ApiErrorHandler

class PriroRelService : ApiErrorHandler() {

    /**
     * Only the forgot-password and forgot-username tags get login-help parsing; any other tag
     * becomes a plain error result with an empty third argument.
     */
    override fun parseErrorResponse(body: String, code: Int, tag: String) = when (tag) {
        "FORGOT_PASSWORD_TAG", "FORGOT_USERNAME_TAG" -> parseResponse(body, code, ::parseLoginHelpResponse, isLoginHelp = true)
        else -> createErrorResult(body, code, "")
    }
}
