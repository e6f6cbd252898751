package payments

/**
 * Told the answer of a payment-provider request: the response body or the error (onResult); the
 * card tokenization answers under onTokenizationResult. Implementers take the one their requests use.
 */
interface HttpResponseCallback {
    fun onResult(responseBody: String?, httpError: Exception?) = onTokenizationResult(responseBody, httpError)

    fun onTokenizationResult(payload: String?, error: Exception?) {}
}
