/*
 * Gson-mapped utility module key and value; the string fields are nullable, so an explicit JSON
 * null stays null.
 */
package app.account2

import com.google.gson.annotations.SerializedName

class ModuleConfig {
    @SerializedName("UtilityId") var utilityId: Int = 0
    @SerializedName("Module") var module: String? = ""
    @SerializedName("ConfigKey") var configKey: String? = ""
    @SerializedName("ConfigValue") var configValue: String? = ""
}
