package app.prirorel

import app.remote.ApiConstants

/**
 * Address of the forgot-user-name request.
 */
object PriroRelUrls {
    val forgotUsername = ApiConstants.baseUrl + "api/1/users/ForgotUsername"
}
