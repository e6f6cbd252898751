package app.account.password

/**
 * The screen that asked for the password (ValidatePasswordSheetDialogFragment's opener): hears the
 * password once it was entered and passed its checks.
 */
interface PasswordValidationListener {
    fun onPasswordEntered(password: String)
}
