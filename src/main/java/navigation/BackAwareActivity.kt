package navigation

import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/** An activity whose Back goes through an OnBackPressedDispatcher (SwitchRunnable kind 20). */
open class BackAwareActivity : ComponentActivity() {
    companion object {
        /**
         * On Android 13 and later, hands the activity's OnBackInvokedDispatcher to [dispatcher]
         * once the activity is created, so the system Back gesture reaches its callbacks.
         */
        @JvmStatic
        fun addObserverForBackInvoker(activity: ComponentActivity, dispatcher: OnBackPressedDispatcher) {
            if (Build.VERSION.SDK_INT < 33) return
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_CREATE) {
                    dispatcher.setOnBackInvokedDispatcher(activity.onBackInvokedDispatcher)
                }
            })
        }
    }
}
