package controller

import android.content.Context
import android.util.Log
import app.settings.AppSettings
import cache.SettingsCacheFile
import com.google.android.gms.tasks.TaskCompletionSource
import org.json.JSONObject
import settingsjson.SettingsParser
import settingsmodel.SettingsRequest
import support.SettingsSpiCall
import java.util.concurrent.atomic.AtomicReference

/**
 * Fetches and caches the crash-reporting settings: the call and request it sends, how the answer
 * is read and cached, and the current [settings] (also given to whoever waits on [settingsTask]).
 */
class SettingsController(
    val context: Context,
    val settingsRequest: SettingsRequest,
    val spiCall: SettingsSpiCall,
    val settingsParser: SettingsParser,
    val cacheFile: SettingsCacheFile
) {
    val settings = AtomicReference<AppSettings?>()
    val settingsTask = AtomicReference(TaskCompletionSource<AppSettings>())

    companion object {
        /** Logs [json] after [message] when the crash reporter's debug log is on. */
        @JvmStatic
        fun logSettings(json: JSONObject, message: String) {
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) Log.d("FirebaseCrashlytics", message + json)
        }
    }
}
