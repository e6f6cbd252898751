package callbacks

/** Receives the lists a screen asked for: loaded items, the options of a picker, and the values of a checked form. */
interface ListCallback {
    fun onItemsLoaded(list: ArrayList<*>?)
    fun onOptionsReceived(list: ArrayList<*>?)
    fun onValidated(list: ArrayList<*>?)
}
