package app.network.services

import app.preference.PreferenceEndpoints

/** The preference service paths as the quiet hours sheet names them. */
object PreferenceUrls {
    const val UPDATE_PREFERENCE = PreferenceEndpoints.updatePreference
}
