package E3

import android.util.Log

/**
 * The measurement logger (the in-app analytics' log): one channel per level and kind, each
 * writing to logcat under the tag "FA".
 */
class MeasurementLog {
    /** One log channel: [priority] is the logcat priority it writes with. */
    class Channel(private val priority: Int) {
        fun d(message: String) {
            Log.println(priority, TAG, message)
        }

        fun b(value: Any?, message: String) {
            Log.println(priority, TAG, "$message: $value")
        }

        fun c(value: Any?, message: String, value2: Any?) {
            Log.println(priority, TAG, "$message: $value, $value2")
        }

        fun e(message: String, value: Any?, value2: Any?, value3: Any?) {
            Log.println(priority, TAG, "$message: $value, $value2, $value3")
        }
    }

    /** Errors: x of the service, y of the client, z internal. */
    val x = Channel(Log.ERROR)
    val y = Channel(Log.ERROR)
    val z = Channel(Log.ERROR)
    /** Warnings: A of the service, B of the client, C internal. */
    val A = Channel(Log.WARN)
    val B = Channel(Log.WARN)
    val C = Channel(Log.WARN)
    /** Info, debug and verbose. */
    val D = Channel(Log.INFO)
    val E = Channel(Log.DEBUG)
    val F = Channel(Log.VERBOSE)

    companion object {
        const val TAG = "FA"
    }
}
