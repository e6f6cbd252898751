package common

import android.view.View
import items.ItemKey

/** Asked about a tracked load: whether it is still loading, and the view it fills. */
interface RequestCallback {
    fun isLoading(key: ItemKey): Boolean
    fun getViewFor(key: ItemKey): View?
}

/** Told when a tracked load starts. */
interface MapEventListener {
    fun onStarted(key: ItemKey)
}
