package forms

/** Taps on a row of the saved forms list: the row itself, its edit action and its delete action. */
interface SavedFormClickListener {
    fun onEditClicked(item: SavedForm)
    fun onItemClicked(item: SavedForm)
    fun onDeleteClicked(item: SavedForm)
}
