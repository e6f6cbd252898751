package menu

/** Hears which row of a screen's options menu was tapped. */
fun interface MenuItemClickListener {
    fun onMenuItemClicked(item: MenuOption)
}
