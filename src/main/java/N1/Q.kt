package N1

/** Receives the Braintree configuration of the merchant, or the error that ended its fetch. */
fun interface Q {
    fun b(configuration: Any?, exception: Exception?)
}
