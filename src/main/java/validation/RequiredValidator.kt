package validation

import app.validation.Validator

/**
 * Fails an empty value while [enabled]: (message, true) is the "required" rule; (message,
 * minLength) fails values shorter than [minLength] characters (the "complete value" rule).
 */
class RequiredValidator(errorMessage: String, required: Boolean) : Validator(errorMessage) {
    var enabled: Boolean = required
    var minLength: Int = 1

    constructor(errorMessage: String, minLength: Int) : this(errorMessage, false) {
        this.minLength = minLength
    }

    override fun isValid(input: String): Boolean = !enabled || input.trim().length >= minLength
}
