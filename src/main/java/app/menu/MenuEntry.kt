package app.menu

/**
 * One row of the My Account menu: the module it opens and its title.
 */
class MenuEntry(val id: String, val title: String)
