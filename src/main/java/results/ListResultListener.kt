package results

/** Told when a screen's list (its labels or items) has loaded. */
interface ListResultListener {
    fun onListLoaded(result: List<*>)
}
