package app.crashreport

import android.util.Log

/** The crash reporter's log: messages at debug level, errors with their cause, under one tag. */
class Logger2(private val tag: String) {
    fun isLoggable(level: Int): Boolean = Log.isLoggable(tag, level)

    fun log(message: String) {
        if (isLoggable(Log.DEBUG)) Log.d(tag, message)
    }

    fun logError(message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }

    companion object {
        @JvmField
        val logger = Logger2("FirebaseCrashlytics")
    }
}
