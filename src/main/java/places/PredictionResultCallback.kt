package places

/** Told the place search's outcome: nothing found (after a failure) or the predictions. */
interface PredictionResultCallback {
    fun publishEmpty(e: NullPointerException)
    fun publishResults(output: ArrayList<*>?)
}
