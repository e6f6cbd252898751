/*
 * Holds a credential's id and type together with a JSON string.
 */
package webauthn

data class Credential(
    val jsonString: String,
    val id: String,
    val type: String
)
