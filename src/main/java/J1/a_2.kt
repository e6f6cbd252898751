package J1

/** A Braintree call failed (a Braintree exception). */
class a_2(message: String?) : Exception(message)
