package backpress

import android.window.OnBackInvokedDispatcher
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import java.util.WeakHashMap

/*
 * The Back dispatching that BackDispatchObserver kind 1 wires up, on androidx.activity's public API:
 * once the activity is created, its system Back invoker (Android 13+) is handed to its
 * OnBackPressedDispatcher, which then registers its Back callback there while it has enabled callbacks.
 */

typealias BackPressDispatcher = OnBackPressedDispatcher

typealias OwnerActivity = ComponentActivity

object BackInvokedHelper {
    object Impl {
        /** The activity's system Back invoker (Android 13+). */
        @JvmStatic
        fun dispatcherOf(activity: ComponentActivity): OnBackInvokedDispatcher = activity.onBackInvokedDispatcher
    }
}

private val invokers = WeakHashMap<OnBackPressedDispatcher, OnBackInvokedDispatcher>()

/** The system Back invoker that [updateBackInvoker] hands to this dispatcher. */
var OnBackPressedDispatcher.invoker: OnBackInvokedDispatcher?
    get() = invokers[this]
    set(value) {
        if (value == null) invokers.remove(this) else invokers[this] = value
    }

/** Whether the dispatcher has an enabled callback, so that its Back callback belongs on the invoker. */
val OnBackPressedDispatcher.pendingCallback: Boolean
    get() = hasEnabledCallbacks()

/**
 * Hands [invoker] to the dispatcher (setOnBackInvokedDispatcher), which registers its Back callback there
 * when it has enabled callbacks ([registered]: that state) and keeps it registered as they change.
 */
fun OnBackPressedDispatcher.updateBackInvoker(registered: Boolean) {
    setOnBackInvokedDispatcher(invoker ?: return)
}
