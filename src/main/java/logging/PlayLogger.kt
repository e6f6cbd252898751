package logging

import android.util.Log
import java.util.Locale

/** The in-app update's log lines ("PlayCore"), each prefixed with the logger's tag. */
class PlayLogger(val tag: String) {
    fun log(format: String, vararg args: Any?) {
        if (Log.isLoggable("PlayCore", Log.INFO)) Log.i("PlayCore", format(tag, format, *args))
    }

    companion object {
        @JvmStatic
        fun format(tag: String, format: String, vararg args: Any?): String {
            val text = if (args.isEmpty()) format else try {
                String.format(Locale.US, format, *args)
            } catch (e: Exception) {
                format + " " + args.joinToString(", ")
            }
            return "$tag : $text"
        }
    }
}
