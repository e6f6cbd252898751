package app.view2

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Callbacks kept while their lifecycle owner is in a given state: DispatcherStateObserver adds one when
 * the owner moves up into that state and takes it out when the owner moves down again or is destroyed
 * (BackDispatchObserver kind 0 drops it on destroy). [onChanged] runs after each change of the list.
 */
class BackCallbackRegistry(val onChanged: Runnable) {
    val callbacks = CopyOnWriteArrayList<BackCallback>()

    fun removeCallback(callback: BackCallback) {
        callbacks.remove(callback)
        onChanged.run()
    }
}

/** A callback that a BackCallbackRegistry keeps. */
interface BackCallback
