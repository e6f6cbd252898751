package dropdown

import app.menu2.ItemPopup

/** An entry of a dropdown list (its id and title). */
class DropdownItem(val id: String, val title: String)

/** Told which dropdown entry was chosen. */
fun interface ItemSelectedListener {
    fun onItemSelected(item: DropdownItem)
}

/** The dropdown's popup (the app's popup menu). */
typealias DropdownPopup = ItemPopup
