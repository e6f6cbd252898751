/*
 * Holds a user's id, name and display name with a JSON string.
 */
package webauthn

data class User(
    val jsonString: String,
    val displayName: String,
    val id: String,
    val name: String
)
