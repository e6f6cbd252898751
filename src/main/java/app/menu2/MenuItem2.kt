package app.menu2

/**
 * One entry of a popup menu (ItemPopup.t): [action] is what the entry's listener is told was
 * chosen, [title] its text and [iconText] the optional glyph beside it; [type] is the entry's
 * display kind.
 */
open class MenuItem2(val type: Int, val action: String, val title: String, val iconText: String?)
