package paypal

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import payments.PayPalFlow

/** Checks the PayPal browser switch's result each time the host activity resumes. */
class PayPalResultObserver(val flow: PayPalFlow) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME && source is FragmentActivity) {
            payments.deliverPayPalResult(this, source)
        }
    }
}
