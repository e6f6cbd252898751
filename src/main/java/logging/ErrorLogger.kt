package logging

import android.util.Log

/** Logs a caught failure under the class it happened in. */
object ErrorLogger {
    @JvmStatic
    fun log(source: Class<*>, error: Throwable) {
        Log.e(source.simpleName, error.message, error)
    }
}
