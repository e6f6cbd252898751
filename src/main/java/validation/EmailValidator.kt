/*
 * Checks an email string against a regular expression, EMAIL_PATTERN unless another pattern is
 * given, and lets empty input pass when the field is not required.
 */
package validation

import app.util.AppUtils
import app.validation.Validator

class EmailValidator(pattern: String, errorMessage: String, required: Boolean) : Validator(errorMessage) {
    val pattern: String
    val required: Boolean

    init {
        this.pattern = pattern
        this.required = required
    }

    constructor(errorMessage: String, required: Boolean) : this(EMAIL_PATTERN, errorMessage, required)

    // An empty value passes when the field is not required
    override fun isValid(value: String): Boolean {
        if (!required && AppUtils.isEmpty(value)) {
            return true
        }
        // The whole string must match; "a@host" fails because the last part needs a dot and two
        // letters.
        return Regex(pattern).matches(value)
    }

    companion object {
        const val EMAIL_PATTERN = "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z\u200c]{2,})\$"
    }
}
