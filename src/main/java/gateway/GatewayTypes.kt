package gateway

import payments.BraintreeClient
import payments.PaymentNonce as Nonce
import payments.VenmoConfig

/** The payment gateway client the Google Pay callbacks talk to. */
typealias GatewayClient = BraintreeClient

/** A tokenized payment method (the wallet's result). */
typealias PaymentNonce = Nonce

/** A payment method tokenized after a browser switch (PayPal). */
typealias BrowserSwitchNonce = Nonce

/** Where the pending browser switch is kept. */
typealias BrowserSwitchStore = VenmoConfig

/** Told the wallet's tokenized payment method, or why there is none. */
interface PaymentNonceListener {
    fun onPaymentNonceResult(nonce: PaymentNonce?, error: Exception?)
}

/** Told the payment method a browser switch returned, or why there is none. */
interface BrowserSwitchNonceListener {
    fun onBrowserSwitchResult(nonce: BrowserSwitchNonce?, error: Exception?)
}

/** A Google Pay payment data request: the transaction and the card methods and networks allowed. */
class WalletPaymentRequest {
    var enabled: Boolean = false
    var transactionInfo: pay.TransactionDetails? = null
    val authMethods: HashMap<String, org.json.JSONArray> = HashMap()
    val cardNetworks: HashMap<String, org.json.JSONArray> = HashMap()
}
