package callback

/** Receives a result on the main thread (TaggedHolder(callback) posts it there). */
fun interface ResultCallback {
    fun onResult(result: Any?)
}
