/*
 * Login result details; isMigratedUser is the only reassignable field.
 */
package app.model2

data class LoginCustomData(
        val phoneNumber: String, val twoFactorAuthenticate: Boolean, var isMigratedUser: Boolean, val token: String
)
