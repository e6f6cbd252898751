package app.callbacks

/**
 * A form check's outcome under the names DispatchAdapter implements: the valid values go to
 * [refreshList], the errors to [onListReceived] (app.callback3.ClickListener's two calls).
 */
interface Listener2 : app.callback3.ClickListener {
    fun refreshList(list: ArrayList<*>)

    fun onListReceived(list: ArrayList<*>)

    override fun onItemsChanged(arrayList: ArrayList<*>) = refreshList(arrayList)

    override fun onItemsAdded(arrayList: ArrayList<*>) = onListReceived(arrayList)
}
