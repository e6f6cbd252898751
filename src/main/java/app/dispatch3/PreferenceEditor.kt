package app.dispatch3

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class PreferenceEditor<T>(
    private val value: T?,
    private val key: Preferences.Key<T>,
    private val store: SettingsCache,
) {

    // Stores the value under the key, or removes the key when there is no value,
    // then hands the edited preferences to the cache.
    suspend fun apply(preferences: MutablePreferences) {
        // A null value means "unset", so the key is removed rather than stored.
        if (value != null) {
            preferences[key] = value
        } else {
            preferences.remove(key)
        }
        // The cache receives the same mutable preferences object after the edit.
        store.updateConfigs(preferences)
    }
}
