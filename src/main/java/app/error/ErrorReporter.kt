package app.error

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Reports a caught exception to Crashlytics (when Firebase is set up), and logs it. */
class ErrorReporter private constructor() {

    fun recordException(e: Throwable) {
        Log.w("ErrorReporter", e)
        try {
            FirebaseCrashlytics.getInstance().recordException(e)
        } catch (notSetUp: RuntimeException) {
            // Firebase is not initialised in this process (IllegalStateException), or it is but holds no
            // Crashlytics component (NullPointerException): the log line above is the report.
        }
    }

    fun report(e: Throwable) = recordException(e)

    companion object {
        private val instance = ErrorReporter()

        @JvmStatic
        fun getInstance(): ErrorReporter = instance

        @JvmStatic
        fun instance(): ErrorReporter = instance
    }
}
