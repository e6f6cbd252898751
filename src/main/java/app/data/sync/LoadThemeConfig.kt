package app.data.sync

import com.pelnelio.scm.application.GlobalAccess
import app.account2.ConfigSetting

/**
 * Looks up a theme config by ID; callers must handle a null result.
 */
suspend fun loadThemeConfig(id: Int): ConfigSetting? {

    // Null when no configuration has this ID
    val configSetting: ConfigSetting? =
        GlobalAccess.instance!!.appComponent().themeConfigDao().getConfigSettingByID(id)

    return configSetting
}
