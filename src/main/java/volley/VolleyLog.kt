package volley

/** Volley's log under the names the waiting-requests code uses. */
object VolleyLog {
    @JvmStatic
    val DEBUG: Boolean get() = com.android.volley.VolleyLog.DEBUG

    @JvmStatic
    fun verbose(format: String, vararg args: Any?) = com.android.volley.VolleyLog.v(format, *args)

    @JvmStatic
    fun debug(format: String, vararg args: Any?) = com.android.volley.VolleyLog.d(format, *args)

    @JvmStatic
    fun error(format: String, vararg args: Any?) = com.android.volley.VolleyLog.e(format, *args)
}
