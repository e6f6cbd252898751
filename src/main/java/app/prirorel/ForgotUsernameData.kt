package app.prirorel

/**
 * Entity class to hold data for forgot username service.
 */
data class ForgotUsernameData(val message: String)
