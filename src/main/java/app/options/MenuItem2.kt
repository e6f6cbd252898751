package app.options

/** An entry of a popup menu (app.menu2.MenuItem2; its key is its action) under the name the options callbacks import. */
typealias MenuItem2 = app.menu2.MenuItem2
