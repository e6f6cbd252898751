package N1

/** An answer of the Braintree gateway that the client did not expect (legacy code 50000). */
class g_2(message: String?) : Exception(message)
