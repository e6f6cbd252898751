package app.stream

import java.io.IOException

/**
 * The byte reader an image header is parsed from (Glide's header parser reads through one): single
 * bytes, big-endian shorts, whole buffers and skips.
 */
interface ByteSource {
    fun readByte(): Short
    fun readUnsignedShort(): Int
    fun readFully(buffer: ByteArray, length: Int): Int
    fun skipBytes(by: Long): Long
}

/** The stream ended where more bytes were needed. */
class EndOfStreamException : IOException("Unexpectedly reached end of a file")
