package app.lists

/** A list that reloads its rows ([refresh]); DispatchAdapter's retry (writeJson) asks it to. */
fun interface ListDispatch {
    fun refresh()
}
