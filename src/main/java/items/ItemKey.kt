package items

/** The key of a tracked load; release() gives it back once its load is removed. */
class ItemKey(val id: Any?) {
    var released: Boolean = false
        private set

    fun release() {
        released = true
    }
}
