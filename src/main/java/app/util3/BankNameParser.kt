package app.util3

import android.util.Log
import com.pelnelio.scm.application.GlobalAccess

/**
 * The app's log lines: debug lines only in debuggable builds, errors always.
 */
object BankNameParser {
    @JvmStatic
    fun logDebug(message: String) {
        GlobalAccess.log(message)
    }

    @JvmStatic
    fun logError(tag: String, message: String) {
        Log.e(tag, message)
    }
}
