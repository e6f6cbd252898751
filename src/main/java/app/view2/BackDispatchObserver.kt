/*
 * Lifecycle observer whose kind picks one of two jobs. With kind 0 it removes a back callback from
 * its registry on ON_DESTROY. With any other kind, on ON_CREATE it looks up the activity's
 * back-invoked dispatcher, stores it on the BackPressDispatcher and reapplies the pending
 * callback.
 */
package app.view2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import backpress.BackInvokedHelper
import backpress.BackPressDispatcher
import backpress.OwnerActivity
import backpress.invoker
import backpress.pendingCallback
import backpress.updateBackInvoker

class BackDispatchObserver(
    private val kind: Int,
    private val owner: Any,
    private val target: Any
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    (owner as BackCallbackRegistry).removeCallback(target as BackCallback)
                }
            }
            else -> {
                // For a non-zero kind these casts run on every event, not only ON_CREATE, so owner
                // and target must always have these types or a ClassCastException is thrown.
                val dispatcher = owner as BackPressDispatcher
                val activity = target as OwnerActivity

                if (event == Lifecycle.Event.ON_CREATE) {
                    val invoker = BackInvokedHelper.Impl.dispatcherOf(activity)
                    dispatcher.invoker = invoker
                    dispatcher.updateBackInvoker(dispatcher.pendingCallback)
                }
            }
        }
    }
}
