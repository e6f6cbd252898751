package N1

/** Receives the body of a Braintree HTTP answer or the error that ended the request. */
fun interface k0_2 {
    fun b(response: String?, error: Exception?)
}
