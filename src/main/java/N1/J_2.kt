package N1

/** Receives the result of a Braintree call ([g0_2]) or the error that ended it. */
fun interface J_2 {
    fun i(result: g0_2?, error: Exception?)
}
