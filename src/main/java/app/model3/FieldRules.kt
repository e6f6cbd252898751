package app.model3

import app.util.AppUtils

/**
 * The validation block of a form field, as AddressParser.parseFormField reads it: primaryValue is
 * the invalid-input message (also read as errorMessage), secondaryValue its text key,
 * validateMessage the required message (also read as requiredMessage) and flag the "mandatory"
 * value (also read as mandatory and defaultValue). disabled (also read as locked, and negated as
 * enabled) locks the field; hidden (negated as visible) leaves it out of the screen.
 */
class FieldRules{
    var primaryValue: String = ""
    var secondaryValue: String = ""
    var regexPattern: String? = null
    var validateMessage: String = ""
    var validateMessageMlKey: String = ""
    var minLength = 0
    var maxLength = 0
    var disabled = false
    var hidden = false
    /** Set once the screen has asked the field to show its error. */
    var showError = false
    var skipTypeValidation = false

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

    /** The input type, as the mask lookup reads it. */
    val type: String?
        get() = getInputType()

    fun type(): String? = type

    /** Whether the field shows its error (set on Next when the step does not pass). */
    var shouldValidate: Boolean
        get() = showError
        set(v) { showError = v }

    /** Whether an empty answer is an error (the mandatory flag). */
    var required: Boolean
        get() = isFlagSet()
        set(v) { flag = if (v) "1" else "0" }

    var errorMessage: String
        get() = primaryValue
        set(v) { primaryValue = v }

    var requiredMessage: String
        get() = validateMessage
        set(v) { validateMessage = v }

    /** Whether the field must be filled: the mandatory flag is set. */
    val isRequired: Boolean
        get() = isFlagSet()

    /** Same as isRequired: an empty answer is an error. */
    fun hasError(): Boolean = isFlagSet()

    /** Whether the rule applies now: a disabled field is not checked. */
    fun isMet(): Boolean = !disabled

    var mandatory: String?
        get() = flag
        set(v) { flag = v }

    var defaultValue: String?
        get() = flag
        set(v) { flag = v }

    var locked: Boolean
        get() = disabled
        set(v) { disabled = v }

    var enabled: Boolean
        get() = !disabled
        set(v) { disabled = !v }

    var visible: Boolean
        get() = !hidden
        set(v) { hidden = !v }
}
