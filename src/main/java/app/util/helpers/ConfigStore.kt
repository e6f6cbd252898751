package app.util.helpers

import android.content.Context

/**
 * The configuration holder of the risk-data collector (one per process, kept in [instance]),
 * made with or without the application context and the collector's mode.
 */
class ConfigStore @JvmOverloads constructor(val context: Context? = null, val mode: Int = 0) {
    companion object {
        @JvmField
        var instance: ConfigStore? = null
    }
}
