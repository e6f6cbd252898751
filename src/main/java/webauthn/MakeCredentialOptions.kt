/*
 * Carries options for creating a WebAuthn credential, grouping relying party, user and
 * authenticator selection with challenge, timeout and a JSON string.
 */
package webauthn

data class MakeCredentialOptions(
    val jsonString: String,
    val attestation: String?,
    val authenticatorSelection: AuthenticatorSelection?,
    val challenge: String,
    val errorMessage: String,
    val excludeCredentials: ArrayList<*>?,
    val extensions: Map<*, *>,
    val pubKeyCredParams: ArrayList<*>?,
    val rp: Rp?,
    val status: String,
    val timeout: Long,
    val user: User?
)
