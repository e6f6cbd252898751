package app.click

/**
 * Told the outcome of a form check (app.binding.DialogBuilder): the checked values when every field
 * passes, the error messages otherwise. It is the validator's app.callback3.ClickListener under the
 * names these forms implement.
 */
interface ClickListener : app.callback3.ClickListener {
    fun onSelectionChanged(selectedList: ArrayList<*>)
    fun onListChanged(updatedList: ArrayList<*>)

    override fun onItemsChanged(arrayList: ArrayList<*>) = onSelectionChanged(arrayList)
    override fun onItemsAdded(arrayList: ArrayList<*>) = onListChanged(arrayList)
}
