package app.gallery.adapter

/** Gets the items of a list load: the result, a load that failed, a later update, the loaded data. */
interface ItemListener {
    fun onResult(list: ArrayList<*>)
    fun onError(error: NullPointerException)
    fun onListUpdated(list: ArrayList<*>)
    fun onDataLoaded(result: List<*>)
}
