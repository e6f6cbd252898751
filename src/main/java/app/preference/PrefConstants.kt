package app.preference

import net.ralmero.ApiConfig

/**
 * Paths of the notification preference service: the preference categories and the user's
 * preferences, the usage meters (by service account or by customer), the device's push token
 * (register and remove) and the two-factor switch.
 */
object PrefConstants {
    const val preferenceCategoriesUrl = ApiConfig.notificationPreferencesUrl + "api/1/Preference/Categories"
    const val preferenceUrl = ApiConfig.notificationPreferencesUrl + "api/1/Preference"
    const val usageMeterByAccountUrl = ApiConfig.notificationPreferencesUrl + "api/1/Preference/UsageMeter/Account"
    const val usageMeterByCustomerUrl = ApiConfig.notificationPreferencesUrl + "api/1/Preference/UsageMeter/Customer"
    const val setPushTokenUrl = ApiConfig.notificationPreferencesUrl + "api/1/Preference/PushToken"
    const val deletePushTokenUrl = ApiConfig.notificationPreferencesUrl + "api/1/Preference/PushToken/Delete"
    const val updateTfaUrl = ApiConfig.notificationPreferencesUrl + "api/1/Preference/Tfa"
}
