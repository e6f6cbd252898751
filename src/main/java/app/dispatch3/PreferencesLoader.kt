package app.dispatch3

import kotlinx.coroutines.flow.first

internal class PreferencesLoader(
    private val cache: SettingsCache,
) {
    // Reads the stored preferences once and passes a frozen copy to the cache.
    suspend fun load() {
        // first() takes one snapshot and stops collecting, so later edits are not seen here.
        val preferences = cache.dataStore.data.first()
        cache.updateConfigs(preferences.toPreferences())
    }
}
