package app.callback

import androidx.fragment.app.FragmentActivity
import app.braintree.WalletFlowCallback
import app.card.CardBinding
import com.pelnelio.scm.module.payment_method.view.WalletPaymentActivity

/**
 * Part of the plain stand-in for the Braintree client: the Venmo client's flow-start callback
 * (kind 26); a flow that can't start ends the wallet payment screen with the error.
 */
class TokenizeCallback(val client: CardBinding, val kind: Int) : WalletFlowCallback {
    override fun onFlowStarted(activity: FragmentActivity?, error: Exception?) {
        if (error != null) (activity as? WalletPaymentActivity)?.finishWithError(error)
    }
}
