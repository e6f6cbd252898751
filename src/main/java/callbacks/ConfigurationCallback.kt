package callbacks

import app.binding.ClickHandler
import app.faq.FaqItemBinding
import com.pelnelio.scm.module.payment_method.view.WalletPaymentActivity
import gateway.WalletPaymentRequest

/**
 * Runs the Google Pay request once the gateway configuration is known. This build serves no wallet
 * configuration, so a missing one (or its error) goes to the client's error listener and the
 * screen finishes with it.
 */
class ConfigurationCallback(
    val client: FaqItemBinding,
    val holder: ClickHandler<*>,
    val request: WalletPaymentRequest,
    val activity: WalletPaymentActivity
) : app.braintree.ConfigurationCallback {
    override fun onConfiguration(configuration: Any?, error: Exception?) {
        val failure = error ?: errors.GatewayException("Google Pay is not enabled for this merchant.", null)
        val listener = client.listener
        if (listener != null) listener.onGooglePayError(failure) else activity.finishWithError(failure)
    }
}
