package app.json

import org.json.JSONObject

/** Reads pairs of text fields of a response object. */
object JsonFields {
    /** The texts of [first] and [second] in [json] (empty when missing); the labels name them. */
    @JvmStatic
    fun checkPair(json: JSONObject, first: String, firstLabel: String, second: String, secondLabel: String): Pair<String, String> =
        json.optString(first) to json.optString(second)
}
