package app.menu2

/**
 * The listener of a popup menu (ItemPopup.b): hears which entry was chosen.
 */
fun interface ListFragment {
    fun onItemSelected(item: MenuItem2)
}
