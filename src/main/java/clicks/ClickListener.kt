package clicks

/**
 * Told the outcome of a form check (app.common.FormValidator): [onRefresh] with the values when
 * every field passed, [onItemsChanged] with the error messages otherwise.
 */
interface ClickListener {
    fun onItemsChanged(arrayList: ArrayList<*>?)

    fun onRefresh(arrayList: ArrayList<*>?)
}
