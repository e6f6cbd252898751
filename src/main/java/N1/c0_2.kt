package N1

import org.json.JSONObject

/** Receives a JSON answer of a Braintree call, or the error that ended it. */
fun interface c0_2 {
    fun b(jsonObject: JSONObject?, exception: Exception?)
}
