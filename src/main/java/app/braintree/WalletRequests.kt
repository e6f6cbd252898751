package app.braintree

import androidx.activity.result.ActivityResultRegistry
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import app.faq.FaqItemBinding
import org.json.JSONObject
import payment.method.ui.GooglePayCallbacks
import payments.ButtonBinding

/** Part of the plain stand-in for the Braintree client: told the gateway configuration (null) or why it can't be had. */
interface ConfigurationCallback {
    fun onConfiguration(configuration: Any?, error: Exception?)
}

/** Part of the plain stand-in for the Braintree client: told whether a wallet flow could start on [activity]. */
interface WalletFlowCallback {
    fun onFlowStarted(activity: FragmentActivity?, error: Exception?)
}

/** Part of the plain stand-in for the Braintree client: a failure of the wallet gateway. */
open class BraintreeException(message: String?, cause: Throwable? = null) : Exception(message, cause)

/** Part of the plain stand-in for the Braintree client: the user left the wallet flow. */
class UserCanceledException(message: String?, cause: Throwable?) : BraintreeException(message, cause)

/** Part of the plain stand-in for the Braintree client: a Venmo payment request. */
class VenmoRequest {
    var shouldVault = false
    var profileId: String? = null
    var lineItemOptedIn = false
    var debug = false
}

/** Part of the plain stand-in for the Braintree client: a PayPal request (billing agreement when not a checkout). */
open class PayPalRequest {
    var intent: String? = null
    var offerCredit = false
}

/** Part of the plain stand-in for the Braintree client: a PayPal one-off checkout request. */
class PayPalCheckoutRequest : PayPalRequest() {
    var shouldOfferPayLater = false
}

/** Part of the plain stand-in for the Braintree client: the PayPal account read from a browser-switch return, to tokenize. */
class BrowserSwitchRequest {
    var clientMetadataId: String? = null
    var intent: String? = null
    var source: String? = null
    var urlResponseData: JSONObject? = null
    var paymentType: String? = null
    var merchantAccountId: String? = null
}

/** Part of the plain stand-in for the Braintree client: the request code and state of a finished browser switch. */
class BrowserSwitchResultData(val requestCode: Int, val requestState: JSONObject?)

/** Part of the plain stand-in for the Braintree client: Google Pay's request options (none are set by the app). */
class GooglePayInfo

/** Part of the plain stand-in for the Braintree client: the Google Pay client's lifecycle hook (kind 0) and its result registry. */
class ActivityLifecycleObserver(val kind: Int) : DefaultLifecycleObserver {
    var activityResultRegistry: ActivityResultRegistry? = null
    var googlePayClient: FaqItemBinding? = null
}

/**
 * Part of the plain stand-in for the Braintree client: the outcome of tokenizing a PayPal account
 * (kind 3), handed to the wallet screen's result path.
 */
class ResultListener(val kind: Int, val client: ButtonBinding, private val callbacks: GooglePayCallbacks) {
    fun onFailure(error: Exception) = callbacks.onPaymentNonceResult(null, error)
}
