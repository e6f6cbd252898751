package buffers

import okio.Buffer

/** A byte buffer for wire encodings (DynamicFormHandler.encodeProtocols: length-prefixed names), on okio's Buffer. */
class Buffer2 {
    private val buffer = Buffer()

    val size: Long get() = buffer.size

    /** Writes [value] as a varint: 7 bits a byte, low bits first, the top bit set on all but the last. */
    fun writeVarint(value: Int) {
        var v = value
        while (v and 0x7F.inv() != 0) {
            buffer.writeByte((v and 0x7F) or 0x80)
            v = v ushr 7
        }
        buffer.writeByte(v)
    }

    fun writeUtf8(text: String) {
        buffer.writeUtf8(text)
    }

    fun readByteArray(byteCount: Long): ByteArray = buffer.readByteArray(byteCount)
}
