package a

import org.json.JSONObject

/** JSON helpers of the Braintree parsers: [w] reads a text, [fallback] when it is absent or null. */
object a_2 {
    @JvmStatic
    fun w(json: JSONObject, key: String, fallback: String): String =
        if (json.isNull(key)) fallback else json.optString(key, fallback)
}
