package app.dispatch3

import kotlin.time.Duration

/**
 * Session settings read from the app's manifest meta-data (DispatchAdapter(context, kind)): each
 * value is null when the key is not set, so a caller can fall back to its remote settings.
 */
interface VenmoConfig {
    fun getSessionsSamplingRate(): Double?

    fun isSessionsEnabled(): Boolean?

    fun getSessionRestartTimeout(): Duration?

    /** Brings the settings up to date; local settings are read at once. */
    suspend fun awaitResult()
}
