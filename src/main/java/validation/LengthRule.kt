package validation

import app.validation.Validator

/**
 * A field's length check: [minLength] to [maxLength] characters; an empty field passes unless
 * [required].
 */
class LengthRule(
    val minLength: Int,
    val maxLength: Int,
    message: String,
    val required: Boolean
) : Validator(message) {
    override fun isValid(input: String): Boolean =
        (!required && input.isEmpty()) || input.length in minLength..maxLength
}
