package app.dispatch3

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

/**
 * The sampling settings kept in a preferences DataStore, and the snapshot last read from it or
 * written to it (PreferencesLoader reads the store once, PreferenceEditor hands each edit on).
 */
internal class SettingsCache(val dataStore: DataStore<Preferences>) {
    @Volatile
    var configs: Preferences = emptyPreferences()
        private set

    /** Keeps a frozen copy of [preferences] as the current settings. */
    fun updateConfigs(preferences: Preferences) {
        configs = preferences.toPreferences()
    }
}
