package payment

/**
 * Receives the outcome of a PayPal browser request that DrawableBuilder.dispatch starts (kind 2,
 * the return-URL builder); the outcome is kept until the host reads it.
 */
class ResultListener(val kind: Int) {
    var result: Any? = null
        private set

    fun onResult(value: Any?) {
        result = value
    }
}
