package validation

/** One rule of the new-password panel: its text, and whether the typed password meets it (a ticked row). */
class PasswordRule(val text: String, val selected: Boolean)
