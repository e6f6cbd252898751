/*
 * Holds a relying party's id and name with a JSON string.
 */
package webauthn

data class Rp(
    val jsonString: String,
    val id: String,
    val name: String
)
