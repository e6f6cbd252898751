package app.model3

import app.util.AppUtils

class FieldRules{
    var primaryValue: String? = null
    var secondaryValue: String? = null
    var regexPattern: String? = null
    var errorMessage: String? = null
    var minLength = 0
    var maxLength = 0
    var isRequired = false
    var isEnabled = false

    @JvmField
    var inputType: String? = null
    var flag: String? = null
    /**
     * A blank or null inputType reads as TEXT.
     */
    fun getInputType(): String? = if (AppUtils.isBlank(inputType)) "TEXT" else inputType
    /**
     * The flag counts as set for "1" or "true" in any case; null counts as unset.
     */
    fun isFlagSet(): Boolean = "1" == flag || flag.equals(
        "true",
        true
    )
}
