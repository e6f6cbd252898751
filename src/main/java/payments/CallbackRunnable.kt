/*
 * Runs a deferred callback or browser-switch check, with the action chosen by a kind code that is
 * fixed at construction. The first constructor pairs an HTTP callback with a response or error
 * payload. The second pairs a lifecycle observer, as the payload, with the activity, as the
 * target. In the switch branches, any pending result with the branch's request code is completed
 * first. Then any cached result with that same code is delivered.
 */
package payments

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleEventObserver
import paypal.PayPalResultObserver
import venmo.VenmoFlow
import java.io.Serializable

// 0: delivers a response, 1: delivers an error, 2: PayPal browser switch, else: Venmo browser switch
internal class CallbackRunnable : Runnable {
    private val kind: Int
    private val target: Any
    /**
     * A String or Exception for kinds 0 and 1, or an observer for the switch kinds; it can only be
     * null on the callback path.
     */
    private val payload: Any?

    internal constructor(target: HttpResponseCallback, payload: Serializable?, kind: Int) {
        this.target = target
        this.payload = payload
        this.kind = kind
    }

    /**
     * The argument order is the reverse of the first constructor: the observer becomes the payload
     * and the activity becomes the target.
     */
    internal constructor(payload: LifecycleEventObserver, target: FragmentActivity, kind: Int) {
        this.kind = kind
        this.payload = payload
        this.target = target
    }

    override fun run() {
        when(this.kind) {
            0 -> {
                // A null payload is passed straight through, so onResult then receives null for
                // both the result and the error.
                val  s =  payload as String?
                (target as HttpResponseCallback).onResult(s, null)
            }
            1 -> {
                val  e =  payload as Exception?
                (target as HttpResponseCallback).onResult(null, e)
            }
            2 -> {
                val observer = payload as PayPalResultObserver
                val flow = observer.flow as PayPalFlow
                val activity = target as FragmentActivity
                val appSwitcher = (flow.client as PaymentClient).browserSwitchManager.getResult(activity)

                // A pending result is completed only when its request code is 13591; results with
                // other codes are left alone here.
                if (appSwitcher != null && (appSwitcher.request as SwitchRequest).requestCode == 13591) {
                    (flow.client as PaymentClient).completeBrowserSwitch(activity)
                }

                // The cached result is checked separately from the pending one, so it is still
                // delivered when nothing was pending.
                val cachedResult = (flow.client as PaymentClient).browserSwitchManager.getCachedResult(activity)
                if (cachedResult != null && (cachedResult.request as SwitchRequest).requestCode == 13591) {
                    (flow.client as PaymentClient).getBrowserSwitchResult(activity)
                }
            }
            else -> {
                val observer = payload as PaymentLifecycleObserver
                val activity = target as FragmentActivity
                // The observer's activity field must hold a VenmoFlow here rather than an
                // Activity, or the cast throws.
                val appSwitcher = ((observer.activity as VenmoFlow).client as PaymentClient).browserSwitchManager.getResult(activity)

                // Uses the same two-step check as the PayPal branch, but keyed to request code
                // 13488.
                if (appSwitcher != null && (appSwitcher.request as SwitchRequest).requestCode == 13488) {
                    ((observer.activity as VenmoFlow).client as PaymentClient).completeBrowserSwitch(activity)
                }

                val cachedResult = ((observer.activity as VenmoFlow).client as PaymentClient).browserSwitchManager.getCachedResult(activity)
                if (cachedResult != null && (cachedResult.request as SwitchRequest).requestCode == 13488) {
                    ((observer.activity as VenmoFlow).client as PaymentClient).getBrowserSwitchResult(activity)
                }
            }
        }
    }
}
