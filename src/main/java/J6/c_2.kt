package J6

/** Receives the Venmo payment context id of a request, or the error that ended it. */
fun interface c_2 {
    fun m(paymentContextId: String?, error: Exception?)
}
