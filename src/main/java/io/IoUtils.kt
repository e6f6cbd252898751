package io

import java.io.Closeable
import java.io.IOException

/** Closes streams without failing the caller. */
object IoUtils {
    /** Closes [closeable] if it is there; a failure to close is logged under [source]. */
    @JvmStatic
    fun closeQuietly(source: Class<*>, closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            logging.ErrorLogger.log(source, e)
        }
    }
}
