package bytes

/** An immutable copy of some bytes (a key's material or output prefix). */
class ByteArrayValue private constructor(val data: ByteArray) {
    override fun equals(other: Any?): Boolean = other is ByteArrayValue && data.contentEquals(other.data)

    override fun hashCode(): Int = data.contentHashCode()

    companion object {
        @JvmStatic
        fun copyFrom(bytes: ByteArray): ByteArrayValue = ByteArrayValue(bytes.copyOf())
    }
}
