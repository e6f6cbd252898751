package app.login.otp

/**
 * The steps of the two-factor screen: choosing a channel, entering the code, and the screen shown
 * once too many wrong codes were entered.
 */
enum class VerificationStep {
    CHANNEL_SELECTION,
    OTP,
    MFA_FAILED
}
