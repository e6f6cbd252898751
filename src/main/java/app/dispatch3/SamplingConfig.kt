/*
 * Chooses a sampling rate from local and remote settings and refreshes both. The constructor wires
 * up a LocalSettings and a RemoteSettings; the remote one is backed by a preferences DataStore and
 * by a SettingsFetcher that runs on the background context. getSamplingRate reads the two
 * providers, and refreshConfig updates them.
 */
package app.dispatch3

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import app.sessions.AppInfoProvider
import app.sessions.DataStoreNames
import app.shared.SettingsFetcher
import B5.e_2
import com.google.firebase.FirebaseApp
import kotlin.coroutines.CoroutineContext

class SamplingConfig(
    firebaseApp: FirebaseApp,
    backgroundContext: CoroutineContext,
    blockingContext: CoroutineContext,
    settings: e_2,
) {

    /**
     * The delegate keeps one DataStore instance for the settings name, and a corrupt file is
     * replaced by empty preferences rather than failing the read.
     */
    companion object {
        // Preferences store backing the remote settings.
        private val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(
            name = DataStoreNames.settingsName,
            corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
        )
    }

    /**
     * Consulted first by getSamplingRate: if the local rate is 1.5 and the remote rate is 0.25,
     * 1.5 is out of range and the result is 0.25.
     */
    private val localConfig: SettingsProvider

    private val remoteConfig: SettingsProvider

    init {
        val appContext = firebaseApp.applicationContext
        val appInfo = AppInfoProvider.getApplicationInfo(firebaseApp)
        localConfig = LocalSettings(appContext, 0)
        val fetcher = SettingsFetcher(appInfo, backgroundContext)
        remoteConfig = RemoteSettings(
            blockingContext,
            settings,
            appInfo,
            fetcher,
            appContext.settingsDataStore,
        )
    }

    // Returns the sampling rate of the local settings, else the one of the remote
    // settings, else 1.0. A rate outside 0..1 is ignored.
    fun getSamplingRate(): Double = run {
        (localConfig.samplingRate?.toDouble()?.takeIf { 0.0 <= it && it <= 1.0 }
            ?: remoteConfig.samplingRate?.toDouble()?.takeIf { 0.0 <= it && it <= 1.0 }
            ?: 1.0)
    }

    // Updates the local settings first, then the remote settings.
    suspend fun refreshConfig() {
        localConfig.updateSettings()
        remoteConfig.updateSettings()
    }
}
