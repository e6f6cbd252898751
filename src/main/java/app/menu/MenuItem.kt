package app.menu

/** A popup menu entry (type, action, title, icon text): the one class app.menu2.MenuItem2. */
typealias MenuItem = app.menu2.MenuItem2
