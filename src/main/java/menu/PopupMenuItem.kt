package menu

/** One entry of the app's popup menu (app.menu2.MenuItem2). */
typealias PopupMenuItem = app.menu2.MenuItem2
