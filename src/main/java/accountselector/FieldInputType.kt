package accountselector

/**
 * The kind of value a single-field edit dialog (SingleTextFieldDialogFragment) asks for; it sets the
 * keyboard and the check of the value. The dialog receives it by name in its arguments.
 */
enum class FieldInputType {
    TEXT,
    NICK_NAME,
    EMAIL,
    USERID
}
