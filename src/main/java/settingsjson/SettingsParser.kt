package settingsjson

import app.common2.BankNameDetails
import app.common2.BundleUtils
import app.settings.AppSettings
import org.json.JSONObject

/** Reads settings JSON: version 3 in full, any other version as the defaults. */
class SettingsParser(private val clock: BundleUtils) {
    fun parse(json: JSONObject): AppSettings {
        val reader = if (json.optInt("settings_version", 0) == 3) clock else BankNameDetails()
        return reader.parseSettings(clock, json)
    }
}
