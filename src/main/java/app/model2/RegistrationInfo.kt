package app.model2

/**
 * Registration state that comes with the login data: a legacy user must finish registration
 * (LegacyUserRegistrationActivity) before reaching the dashboard.
 */
class RegistrationInfo(@JvmField val isLegacy: Boolean)
