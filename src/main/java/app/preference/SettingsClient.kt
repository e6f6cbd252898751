package app.preference

import app.error2.ApiErrorHandler
import app.notificationpref.NotificationPreferenceViewModel
import app.util.SupportLinks
import app.util.orEmptyString
import net.ApiClient
import net.ralmero.ApiConfig
import org.json.JSONObject

/**
 * API client for the preference screens.
 */
class SettingsClient(
    callback: NotificationPreferenceViewModel
) : ApiClient(callback) {

    val responseParser: ApiErrorHandler by lazy { PreferenceParser() }

    override fun getApiParser(): ApiErrorHandler = responseParser

    companion object {
        /**
         * Builds a JSON object with the current customer's name and the
         * settings link.
         */
        fun createCustomerInfoJson(): JSONObject {
            // Both values are read at call time, so the object reflects the account current at
            // that moment; a missing name becomes the empty string.
            return JSONObject().apply {
                put("CustomerName", SupportLinks.currentAccount?.customerName.orEmptyString())
                put("SettingLink", ApiConfig.settingLink)
            }
        }
    }
}
