package app.menu

/**
 * A popup menu entry (type, action, title, icon text) under the name ItemMenuClickListener builds
 * its menu with: an app.menu2.MenuItem2 whose icon text is typed [T].
 */
class OptionItem<out T>(type: Int, action: String, title: String, iconText: T) :
    app.menu2.MenuItem2(type, action, title, iconText?.toString())
