package menu

/** A row of a screen's options menu: [id] tells the action (e.g. EDIT, RESEND, UNENROLL), [title] is shown. */
class MenuOption(val id: String, val title: String)
