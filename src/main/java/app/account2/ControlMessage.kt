/*
 * Gson-mapped message text keyed by control code and language, with its module, submodule and
 * alternate text; toString lists the code, data, alternate text and language.
 */
package app.account2

import com.google.gson.annotations.SerializedName

/**
 * Control-message definition.
 */
class ControlMessage {

    @SerializedName("ControlCode")
    var controlCode: String = ""

    @SerializedName("LanguageCode")
    var languageCode: String = ""

    @SerializedName("MessageData")
    var messageData: String = ""

    /**
     * Defaults to 1, not 0, when the JSON carries no MessageType.
     */
    @SerializedName("MessageType")
    var messageType: Int = 1

    @SerializedName("ModuleName")
    var moduleName: String = ""

    @SerializedName("SubModuleName")
    var subModuleName: String = ""

    @SerializedName("AlternateText")
    var alternateText: String = ""

    override fun toString(): String {
        return "Control Code: ${controlCode}, Message Data: ${messageData}, Alternate Text: ${alternateText}, Language Code: ${languageCode}"
    }
}
