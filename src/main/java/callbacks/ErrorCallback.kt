package callbacks

/** Told of a failure that the caller only reports (logs), not shows. */
fun interface ErrorCallback {
    fun onException(exception: NullPointerException)
}
