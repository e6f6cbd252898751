package app.imagepicker

import android.util.Log

/**
 * Internal helper class for lightweight logging. Currently just wraps [Log.d].
 */
class DebugLog {

    companion object {

        /**
         * This is a static field for Java callers. It is never assigned here, so it stays null
         * until other code sets it.
         */
        @JvmField
        var instance: DebugLog? = null

    }

    /**
     * Logging is off by default.
     */
    var enabled: Boolean = false

    /**
     * Wrapper for [Log.d]. Only logs the message if [enabled] is true.
     *
     * @param message message to log to logcat
     */
    fun log(message: String) {
        if (enabled) {
            Log.d("ImagePicker", message)
        }
    }

}
