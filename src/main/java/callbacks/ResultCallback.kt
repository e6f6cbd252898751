package callbacks

/**
 * Receives the result of a screen or dialog that was started for one.
 */
fun interface ResultCallback {
    fun handleResult(resultData: ResultData)
}
