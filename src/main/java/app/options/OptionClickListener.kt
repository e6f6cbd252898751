package app.options

/** The listener of a popup menu (app.menu2.ListFragment: onItemSelected(item)) under the name the options callbacks import. */
typealias OptionClickListener = app.menu2.ListFragment
