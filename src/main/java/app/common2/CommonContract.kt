package app.common2

/** A holder that makes and empties the lists it hands out. */
interface CommonContract {
    fun createList(): Any = ArrayList<Any?>()

    @Suppress("UNCHECKED_CAST")
    fun clearList(list: Any?) {
        (list as MutableList<Any?>).clear()
    }
}
