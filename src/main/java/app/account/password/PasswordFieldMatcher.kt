package app.account.password

import app.validation.Validator

// matchTarget: 0 compares with the confirmation field, otherwise with the new password field.
class PasswordFieldMatcher(private val context: ResetPasswordFragment, message: String, private val matchTarget: Int) : Validator(message) {
    /**
     * Zero matches against the confirmation field, and any other value matches against the new
     * password field.
     */
    override fun isValid(text: String): Boolean {
        return when (matchTarget) {
            // A missing field is compared as an empty string, and a null text never matches it.
            0 -> {
                text == (context.confirmPasswordField?.getUnmaskedText() ?: "")
            }

            else -> {
                text == (context.newPasswordField?.getUnmaskedText() ?: "")
            }
        }
    }
}
