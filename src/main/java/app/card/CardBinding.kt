package app.card

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.braintree.BraintreeClient
import app.braintree.ConfigurationCallback
import com.pelnelio.scm.module.payment_method.view.WalletPaymentActivity
import payment.method.ui.GooglePayCallbacks
import payments.PaymentNonce

/**
 * Part of the plain stand-in for the Braintree client: the Venmo client (built with the host
 * activity and the gateway client) and, in its second form, the Venmo app's return (resource id,
 * nonce, user name) waiting for the configuration; with one the screen ends with the nonce (the
 * result carries no user name), without one with the error.
 */
class CardBinding : ConfigurationCallback {
    var activity: FragmentActivity? = null
    var client: Any? = null
    var sessionId: Any? = null
    private var venmoClient: CardBinding? = null
    var resourceId: String? = null
    var nonce: String? = null
    var userName: String? = null

    constructor(activity: FragmentActivity, client: BraintreeClient) {
        this.activity = activity
        this.client = client
        this.sessionId = client.sessionId
    }

    constructor(venmoClient: CardBinding, resourceId: String?, context: Context, callbacks: GooglePayCallbacks, nonce: String?, userName: String?) {
        this.venmoClient = venmoClient
        this.client = venmoClient.client
        this.resourceId = resourceId
        this.nonce = nonce
        this.userName = userName
    }

    override fun onConfiguration(configuration: Any?, error: Exception?) {
        val screen = venmoClient?.activity as? WalletPaymentActivity ?: return
        if (configuration != null) screen.finishWithNonce(nonce?.let { PaymentNonce(it, false) })
        else screen.finishWithError(app.task.notConfigured(error))
    }
}
