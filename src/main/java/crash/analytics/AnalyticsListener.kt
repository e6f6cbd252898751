package crash.analytics

import android.os.Bundle

/** Told each analytics event the crash reporter sees: its parameters and name. */
fun interface AnalyticsListener {
    fun onEvent(params: Bundle, name: String)
}
