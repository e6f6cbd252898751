package common

import android.util.Log
import java.io.Closeable

/** Helpers of the crash reporter's file work. */
object CommonUtils {
    /** Closes [closeable] (if any); a failure is logged with [message], never thrown. */
    @JvmStatic
    fun closeOrLog(closeable: Closeable?, message: String) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", message, e)
        }
    }
}
