package accountselector

/**
 * Where the account dropdown sheet is shown; its ordinal travels as EXTRA_DROPDOWN_STYLE. Only the
 * dashboard style marks the default account in the list.
 */
enum class DropdownStyle {
    DASHBOARD_MODULE_ACCOUNT_BOTTOMSHEET,
    REGISTRATION_FORM_ACCOUNT_BOTTOMSHEET,
    GUEST_USER_ACCOUNT_BOTTOMSHEET,
    PROPERTY_FORM_ACCOUNT_BOTTOMSHEET
}
