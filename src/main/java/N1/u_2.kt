package N1

/** A Braintree client call in progress: [c] the listener its result goes to. */
class u_2(@JvmField val c: Any?)
