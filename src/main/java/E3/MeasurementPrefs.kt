package E3

import android.content.Context
import android.content.SharedPreferences

/**
 * The stored state of the in-app measurement (its own shared preferences): the last referrer and
 * when it was stored, the session's start, id and timeout.
 */
class MeasurementPrefs(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("com.pelnelio.scm.measurement", Context.MODE_PRIVATE)

    /** A stored text: [m] sets it, [l] reads it. */
    inner class StringPref(private val key: String) {
        fun m(value: String?) = prefs.edit().putString(key, value).apply()
        fun l(): String? = prefs.getString(key, null)
    }

    /** A stored time or number: [b] sets it, [a] reads it (0 when unset). */
    inner class LongPref(private val key: String) {
        fun b(value: Long) = prefs.edit().putLong(key, value).apply()
        fun a(): Long = prefs.getLong(key, 0L)
    }

    /** A stored flag: [a] sets it, [b] reads it. */
    inner class BoolPref(private val key: String) {
        fun a(value: Boolean) = prefs.edit().putBoolean(key, value).apply()
        fun b(): Boolean = prefs.getBoolean(key, false)
    }

    /** The referrer stored last, and when. */
    val P = StringPref("referrer")
    val Q = LongPref("referrer_time")
    /** The referrer a new session reports ("_ffr"). */
    val O = StringPref("first_referrer")
    /** A session start is pending (set while the app was in the background). */
    val E = BoolPref("start_new_session")
    /** The last session's start time and its id (seconds). */
    val I = LongPref("last_session_start")
    val J = LongPref("session_id")

    /** How long a session lasts without activity. */
    var sessionTimeoutMillis: Long = 30 * 60 * 1000L

    /** Whether a session started at [now] is a new one: the last one started longer than the timeout ago. */
    fun y(now: Long): Boolean = now - I.a() > sessionTimeoutMillis
}
