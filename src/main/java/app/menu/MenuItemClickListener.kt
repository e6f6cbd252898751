package app.menu

/**
 * Hears which row of the dashboard's menu tab was tapped.
 */
fun interface MenuItemClickListener {
    fun onItemSelected(item: MenuItemData)
}
