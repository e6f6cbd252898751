package logging

import android.util.Log

/**
 * The app's log lines (android.util.Log), tagged by the caller's class or tag.
 */
object Logger {
    private const val TAG = "SCM"

    @JvmStatic fun d(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    /** Logs at the level (0 debug, 1 info, 2 warning, other error) under the class's name. */
    @JvmStatic fun log(level: Int, source: Class<*>, message: String) {
        val tag = source.simpleName
        when (level) {
            0 -> Log.d(tag, message)
            1 -> Log.i(tag, message)
            2 -> Log.w(tag, message)
            else -> Log.e(tag, message)
        }
    }

    @JvmStatic fun debug(level: Int, source: Class<*>, message: String) = log(level, source, message)

    @JvmStatic fun error(source: Class<*>, error: Throwable) {
        Log.e(source.simpleName, error.message.orEmpty(), error)
    }

    @JvmStatic fun logError(source: Class<*>, error: Throwable) = error(source, error)
}
