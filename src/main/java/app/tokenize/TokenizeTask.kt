package app.tokenize

import androidx.fragment.app.FragmentActivity
import app.braintree.BraintreeException
import app.braintree.ConfigurationCallback
import app.braintree.WalletFlowCallback

/**
 * Part of the plain stand-in for the Braintree client: a wallet flow run once the configuration is
 * known (kind 5: Venmo, arguments request then activity; kind 4: PayPal billing agreement, activity
 * then request). Without a configuration the flow can't start and [callback] is told why.
 */
class TokenizeTask(
    val client: Any,
    private val callback: WalletFlowCallback,
    private val first: Any?,
    private val second: Any?,
    val kind: Int,
    val flag: Boolean,
) : ConfigurationCallback {
    override fun onConfiguration(configuration: Any?, error: Exception?) {
        val activity = (if (kind == 5) second else first) as FragmentActivity?
        callback.onFlowStarted(activity, error ?: BraintreeException("Wallet payments are not configured in this build."))
    }
}
