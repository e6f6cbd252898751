package streams

import java.io.Closeable
import java.io.IOException

/** Closes streams whose close may fail (TaskRunnable kind 25). */
object StreamUtils {
    @JvmStatic
    fun close(stream: Closeable?) {
        try {
            stream?.close()
        } catch (ignored: IOException) {
            // A stream that fails to close has nothing left to hand on.
        }
    }
}
