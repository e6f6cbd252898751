package payments

/**
 * A wallet gateway authorization (a tokenization key or a client token): its raw text and kind
 * (1 key, 2 client token, 3 invalid), with the configuration address and bearer it gives.
 */
abstract class ObjectHasher(val rawValue: String?, val kind: Int) {
    abstract fun configUrl(): String?
    abstract fun bearer(): String?

    override fun toString(): String = rawValue ?: ""
}
