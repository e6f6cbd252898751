/*
 * Pairs a credential type with an integer algorithm identifier and a JSON string.
 */
package webauthn

data class PubKeyCredParam(
    val jsonString: String,
    val alg: Int,
    val type: String
)
