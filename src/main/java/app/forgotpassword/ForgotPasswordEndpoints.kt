package app.forgotpassword

import app.remote.ApiConstants

/**
 * Address of the forgot-password request, which mails the user a reset link.
 */
object ForgotPasswordEndpoints {
    val forgotPassword = ApiConstants.baseUrl + "api/1/users/ForgotPassword"
}
