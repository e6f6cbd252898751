package validation

import app.validation.Validator

/**
 * Checks a value typed into a mask (e.g. "########-##"): its digits must number between
 * [minDigits] and [maxDigits]; an empty value passes only when [allowEmpty]. [inputFlags] are the
 * field's input type flags.
 */
class PatternValidator(
    val minDigits: Int,
    val maxDigits: Int,
    val inputFlags: Int,
    errorMessage: String,
    val mask: String,
    val allowEmpty: Boolean
) : Validator(errorMessage) {
    override fun isValid(input: String): Boolean {
        if (input.isEmpty()) return allowEmpty
        val digits = input.count { it.isDigit() }
        return digits in minDigits..maxDigits && input.length <= mask.length
    }
}
