package app.analytics

import android.os.Bundle

/** Told each analytics event that was logged: its parameters and name. */
interface AnalyticsEventListener {
    fun onEventLogged(bundle: Bundle, name: String)
}

/** Logs analytics events (their parameters). */
interface AnalyticsLogger {
    fun logAnalyticsEvent(bundle: Bundle)
}
