package primitives

/** A key-ID prefix as a map key: two prefixes with the same bytes are equal. */
class PrefixKey(bytes: ByteArray?) {
    private val bytes: ByteArray = bytes?.copyOf() ?: ByteArray(0)

    override fun equals(other: Any?): Boolean = other is PrefixKey && bytes.contentEquals(other.bytes)

    override fun hashCode(): Int = bytes.contentHashCode()
}

/** The primary entry of a primitive set (MarketingBinding kind 2 keeps it as `secondary`). */
class PrimitiveEntry(val primitive: Any?, val prefix: ByteArray?)
