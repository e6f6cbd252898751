/*
 * Gson-mapped record of one utility's module option and its value; ids default to 0 and strings to
 * empty when the JSON omits them.
 */
package app.account2

import com.google.gson.annotations.SerializedName

/**
 * Utility configuration setting wrapper.
 */
class ConfigSetting {

    @SerializedName("ConfigID")
    var configId: Int = 0

    @SerializedName("UtilityID")
    var utilityId: Int = 0

    @SerializedName("ModuleName")
    var moduleName: String = ""

    @SerializedName("ConfigOption")
    var configOption: String = ""

    @SerializedName("ConfigValue")
    var configValue: String = ""
}
