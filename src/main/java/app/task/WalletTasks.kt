package app.task

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.braintree.BraintreeException
import app.braintree.ConfigurationCallback
import app.braintree.PayPalCheckoutRequest
import app.braintree.WalletFlowCallback
import app.faq.FaqItemBinding
import com.pelnelio.scm.module.payment_method.view.WalletPaymentActivity
import payment.method.ui.GooglePayCallbacks
import payments.ButtonBinding

/** The error a wallet task reports when the gateway gave a configuration but this build starts no wallet app. */
internal fun notConfigured(error: Exception?): Exception =
    error ?: BraintreeException("Wallet payments are not configured in this build.")

/**
 * Part of the plain stand-in for the Braintree client: the PayPal client's flow-start callback
 * (kind 21); a flow that can't start ends the wallet payment screen with the error.
 */
class CallbackWrapper(val client: ButtonBinding, val kind: Int) : WalletFlowCallback {
    override fun onFlowStarted(activity: FragmentActivity?, error: Exception?) {
        if (error != null) (activity as? WalletPaymentActivity)?.finishWithError(error)
    }
}

/** Part of the plain stand-in for the Braintree client: a PayPal checkout run once the configuration is known. */
class CheckoutTask : ConfigurationCallback {
    var payPalClient: ButtonBinding? = null
    var callback: WalletFlowCallback? = null
    var activity: FragmentActivity? = null
    var request: PayPalCheckoutRequest? = null

    override fun onConfiguration(configuration: Any?, error: Exception?) {
        callback?.onFlowStarted(activity, notConfigured(error))
    }
}

/** Part of the plain stand-in for the Braintree client: asks whether Google Pay is ready once the configuration is known. */
class ReadyToPayTask(val client: FaqItemBinding, private val callbacks: GooglePayCallbacks, val context: Context) :
    ConfigurationCallback {
    override fun onConfiguration(configuration: Any?, error: Exception?) {
        callbacks.onGooglePayReady(false, notConfigured(error))
    }
}
