/*
 * Compares a password field's text with the new password field; mode 0 is used on the new field
 * and mode 1 on the confirm field.
 */
package password.ui

import app.validation.Validator

class PasswordMatchValidator(
    private val fragment: ChangePasswordFragment,
    message: String,
    private val mode: Int
) : Validator(message) {
    override fun isValid(s: String): Boolean {
        when (mode) {
            0 -> {
                val newField = fragment.newPasswordField!!
                return !s.equals(newField.editText.text)
            }
            else -> {
                val newField = fragment.newPasswordField
                return s == newField?.editText?.text.toString()
            }
        }
    }
}
