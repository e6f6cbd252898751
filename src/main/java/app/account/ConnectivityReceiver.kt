package app.account

import androidx.lifecycle.Lifecycle
import app.result.EventObserver
import app.result.SCMEvent
import payment.method.ui.PaymentInfoFragment

/**
 * Hears the app's events for a screen, by [kind]. Kind 8: the payment methods changed (event 16):
 * the payment information list loads them again now when it is on screen, else when it resumes.
 */
class ConnectivityReceiver(private val target: Any, private val kind: Int) : EventObserver() {
    override fun onEvent(subjectData: SCMEvent) {
        when (kind) {
            8 -> {
                val fragment = target as PaymentInfoFragment
                if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    fragment.fetchPaymentProfiles()
                } else {
                    fragment.pendingRefresh = true
                }
            }
        }
    }
}
