package payment.method.ui

import android.content.Context
import android.support.v4.media.session.b_2
import app.faq.FaqItemBinding
import browserswitch.BrowserSwitchClient
import com.pelnelio.scm.module.payment_method.view.getConfiguration as walletGetConfiguration
import payments.BraintreeClient
import payments.VenmoConfig

// The names GooglePayCallbacks reads on the wallet's gateway client and Google Pay client.

/** Posts a wallet analytics event for the client's session. */
internal fun BraintreeClient.Companion.sendAnalyticsEvent(client: BraintreeClient, eventName: String) = client.post(eventName)

/** The application context the client was made with. */
internal val BraintreeClient.context: Context
    get() = appContext

/** Asks the gateway configuration for the wallet (the wallet screen's stand-in answers it). */
internal fun BraintreeClient.getConfiguration(callback: app.braintree.ConfigurationCallback) = walletGetConfiguration(callback)

/** The client's browser-switch side. */
internal val BraintreeClient.browserSwitchHelper: BrowserSwitchClient
    get() = browserSwitchManager

/** Where the browser switch keeps its pending request. */
internal val BrowserSwitchClient.store: Any
    get() = VenmoConfig()

/** Removes a kept browser-switch entry. */
internal fun b_2.s(context: Context, key: String) = VenmoConfig.remove(context, key)

/** The Google Pay client's error listener. */
internal val FaqItemBinding.callback: WalletPaymentErrorHandler?
    get() = listener
