package app.faq

import app.braintree.ActivityLifecycleObserver
import app.braintree.BraintreeClient
import app.braintree.ConfigurationCallback
import app.braintree.GooglePayInfo
import payment.method.ui.WalletPaymentErrorHandler

/**
 * Part of the plain stand-in for the Braintree client: an analytics event (kind 9) posted once the
 * configuration is known; without one nothing is posted.
 */
class AnalyticsEvent(private val client: BraintreeClient, private val name: String, private val sessionId: String?, val kind: Int) :
    ConfigurationCallback {
    override fun onConfiguration(configuration: Any?, error: Exception?) {
        if (configuration == null) return
        if (sessionId != null) client.postWithData(name, sessionId) else client.post(name)
    }
}

/** Part of the plain stand-in for the Braintree client: the Google Pay client of the wallet payment screen. */
class FaqItemBinding {
    var braintreeClient: Any? = null
    var googlePayInfo: GooglePayInfo? = null
    var lifecycleObserver: ActivityLifecycleObserver? = null
    var listener: WalletPaymentErrorHandler? = null

    /** The gateway client under the name the Google Pay callbacks read. */
    val gatewayClient: Any? get() = braintreeClient
}
