package payments

import org.json.JSONObject

/** Told the result of a card tokenization: the provider's JSON answer, or the error. */
fun interface ServiceStatusFragment {
    fun onResult(tokenizationResponse: JSONObject?, exception: Exception?)
}
