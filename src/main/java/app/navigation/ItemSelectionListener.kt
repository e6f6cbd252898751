package app.navigation

/** Told which item of the app's bottom navigation (SCMBottomNavigationView) was tapped. */
fun interface ItemSelectionListener {
    fun onItemSelected(item: NavItemData)

    /** The tapped item was already the selected one. */
    fun onItemReselected(item: NavItemData) {}
}
