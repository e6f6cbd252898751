package app.preference

import net.ralmero.ApiConfig

/** The path that saves a user's notification preferences (UPDATE_PREFERENCE). */
object PreferenceEndpoints {
    const val updatePreference = ApiConfig.notificationPreferencesUrl + "api/1/Preference/Update"
}
