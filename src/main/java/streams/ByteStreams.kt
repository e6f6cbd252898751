package streams

import java.io.FileInputStream

/** Reads whole streams into memory. */
object ByteStreams {
    @JvmStatic
    fun toByteArray(input: FileInputStream): ByteArray = input.use { app.io.ByteStreams.readAllBytes(it) }
}
