package app.font

/** The kind of value a form field takes, which sets its keyboard, mask and password toggle. */
enum class InputKind {
    EMAIL,
    PHONE_NUMBER,
    ACCOUNT_NUMBER,
    PASSWORD,
    NEW_PASSWORD,
    CONFIRM_PASSWORD
}
