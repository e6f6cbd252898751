/*
 * Holds authenticator-selection settings with a JSON string; the second constructor takes
 * userVerification before requireResidentKey.
 */
package webauthn

data class AuthenticatorSelection(
    val jsonString: String,
    val requireResidentKey: Boolean,
    val userVerification: String
) {
    constructor(jsonString: String, userVerification: String, requireResidentKey: Boolean) :
        this(jsonString, requireResidentKey, userVerification)
}
