package app.auth

/**
 * Where the authenticator-app set-up (TwoFactorSetupFragment) was opened from, passed by ordinal
 * as com.pelnelio.scm.SOURCE: 0 from the login's two-factor step, 1 from My Profile.
 */
enum class AuthAction {
    LOGIN,
    MYPROFILE
}
