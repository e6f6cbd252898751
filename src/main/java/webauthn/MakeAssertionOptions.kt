/*
 * Carries options for a WebAuthn assertion request, with status, optional error message and a JSON
 * string.
 */
package webauthn

data class MakeAssertionOptions(
    val jsonString: String,
    val allowCredentials: ArrayList<*>?,
    val challenge: String,
    val errorMessage: String?,
    val extensions: Map<*, *>,
    val rpId: String?,
    val status: String,
    val timeout: Long,
    val userVerification: String?
)
