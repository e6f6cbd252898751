package N1

/**
 * An error answer of the Braintree gateway that the user can fix: [a] the HTTP status (422), [b]
 * its message, [c] the whole answer and [d] the field errors.
 */
class x_2 : Exception() {
    @JvmField var a: Int = 0
    @JvmField var b: String? = null
    @JvmField var c: String? = null
    @JvmField var d: List<Any?> = ArrayList()

    override val message: String? get() = b
}
