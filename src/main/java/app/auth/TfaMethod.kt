package app.auth

/**
 * The step of the authenticator-app set-up: showing the QR code and set-up key, then entering a
 * code from the app.
 */
enum class TfaMethod {
    VALIDATION_CODE,
    OTP
}
