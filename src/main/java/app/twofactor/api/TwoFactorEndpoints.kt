package app.twofactor.api

import app.remote.ApiConstants

/**
 * Addresses of the two-factor requests of the sign-in: the user's channels, sending, resending
 * and verifying the one-time code.
 */
object TwoFactorEndpoints {
    val get2FADataUrl = ApiConstants.baseUrl + "api/1/users/TwoFactor/Data"
    val sendCodeUrl = ApiConstants.baseUrl + "api/1/users/TwoFactor/SendCode"
    val resendCodeUrl = ApiConstants.baseUrl + "api/1/users/TwoFactor/ResendCode"
    val verifyCodeUrl = ApiConstants.baseUrl + "api/1/users/TwoFactor/VerifyCode"
}
