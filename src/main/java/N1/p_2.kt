package N1

/** The shared state of one Braintree call (its result, once there is one). */
class p_2 {
    @Volatile
    var result: Any? = null
}
