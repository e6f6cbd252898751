package sb

import java.util.Locale

/** Text helpers of the HTTP header checks. */
object c_2 {
    /** [format] filled with [args], in a fixed locale. */
    @JvmStatic
    fun i(format: String, vararg args: Any?): String = String.format(Locale.US, format, *args)

    /** Whether header [name] carries credentials, so that its value is kept out of messages. */
    @JvmStatic
    fun q(name: String): Boolean =
        name.equals("Authorization", ignoreCase = true) || name.equals("Cookie", ignoreCase = true) ||
            name.equals("Proxy-Authorization", ignoreCase = true) || name.equals("Set-Cookie", ignoreCase = true)
}
