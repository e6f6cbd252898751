package itemlisteners

import app.common.FormResultListener

/** Told that a screen's data (its labels) loaded: [onDataLoaded] gets the items (a FormResultListener's result). */
interface ItemsListener : FormResultListener {
    fun onDataLoaded(result: List<*>)

    override fun onResult(result: List<*>) = onDataLoaded(result)
}
