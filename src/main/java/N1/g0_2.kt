package N1

/** The result of a Braintree tokenisation call: the nonce it gave, if any. */
class g0_2(@JvmField val nonce: String?)
