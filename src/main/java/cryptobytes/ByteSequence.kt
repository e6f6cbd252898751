package cryptobytes

/** An immutable copy of some bytes (key material and output prefixes). */
class ByteSequence private constructor(private val data: ByteArray) {
    val bytes: ByteArray get() = data.copyOf()
    val size: Int get() = data.size

    companion object {
        @JvmStatic
        fun copyOf(data: ByteArray): ByteSequence = ByteSequence(data.copyOf())
    }
}
