/*
 * Holds one configuration entry as Gson reads it from JSON, each field defaulting to an empty
 * string when absent; toString joins the id, format and sample data.
 */
package app.account2

import com.google.gson.annotations.SerializedName

/**
 * Basic configuration definition model.
 */
class ConfigDefinition {

    @SerializedName("configId")
    var configId: String = ""

    @SerializedName("Key")
    var key: String = ""

    @SerializedName("Value")
    var value: String = ""

    @SerializedName("format")
    var format: String = ""

    @SerializedName("type")
    var type: String = ""

    @SerializedName("sampleData")
    var sampleData: String = ""

    override fun toString(): String {
        return "$configId Format($format) Sample Data($sampleData)"
    }
}
