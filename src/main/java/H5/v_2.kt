package H5

/** A failure reported by the Braintree gateway. */
class v_2(message: String?) : Exception(message)
