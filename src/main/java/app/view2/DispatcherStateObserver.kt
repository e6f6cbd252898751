/*
 * Adds a callback to a registry's callbacks list when the event that enters the chosen state
 * arrives, and removes it on an event equal to l_2.a(state). ON_DESTROY removes it through the
 * registry instead. Each direct change to the list is followed by onChanged.run().
 */
package app.view2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.l_2

class DispatcherStateObserver(
    private val dispatcher: BackCallbackRegistry,
    private val state: Lifecycle.State,
    private val callback: BackCallback,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Event that moves the owner up into the requested state
        val targetState = when (state) {
            Lifecycle.State.CREATED -> Lifecycle.Event.ON_CREATE
            Lifecycle.State.STARTED -> Lifecycle.Event.ON_START
            Lifecycle.State.RESUMED -> Lifecycle.Event.ON_RESUME
            else -> null
        }

        val onChanged = dispatcher.onChanged
        val callbacks = dispatcher.callbacks

        when (event) {
            // For a state other than CREATED, STARTED or RESUMED, targetState is null, so this
            // branch never matches because event is never null.
            targetState -> {
                callbacks.add(callback)
                onChanged.run()
            }

            Lifecycle.Event.ON_DESTROY -> {
                dispatcher.removeCallback(callback)
            }

            l_2.a(state) -> {
                callbacks.remove(callback)
                onChanged.run()
            }

            else -> {}
        }
    }
}
