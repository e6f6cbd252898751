package app.data.sync

import com.pelnelio.scm.application.GlobalAccess

/**
 * Writes a theme config value by option name through the address DAO.
 */
suspend fun updateThemeConfigValue(
    configOption: String,
    configValue: String
) {
    GlobalAccess.instance!!.appComponent().addressDaoHolder().updateConfigValue(configOption, configValue)

}
