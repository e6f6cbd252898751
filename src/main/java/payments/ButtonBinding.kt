package payments

import android.view.View
import com.google.android.material.button.MaterialButton
import com.pelnelio.scm.R

/**
 * Binding of a layout's button bar (the container that holds a screen's bottom buttons). Each
 * layout holds the buttons it names; a button is looked up when it is first read.
 */
class ButtonBinding(private val rootView: View?) {
    /** The PayPal client form (the wallet payment screen): no views. */
    constructor() : this(null)

    val root: View get() = rootView ?: throw IllegalStateException("The PayPal client has no views")

    val btnPrimary: MaterialButton by lazy { button(R.id.btnPrimary) }
    val btnSecondary: MaterialButton by lazy { button(R.id.btnSecondary) }
    val btnSubmit: MaterialButton by lazy { button(R.id.btnSubmit) }
    val btnCancel: MaterialButton by lazy { button(R.id.btnCancel) }
    val btnConfirm: MaterialButton by lazy { button(R.id.btnConfirm) }
    val btnNext: MaterialButton by lazy { button(R.id.btnNext) }
    val btnSave: MaterialButton by lazy { button(R.id.btnSave) }
    val primaryButton: MaterialButton by lazy { button(R.id.primaryButton) }
    val secondaryButton: MaterialButton by lazy { button(R.id.secondaryButton) }
    val leftButton: MaterialButton by lazy { button(R.id.leftButton) }
    val rightButton: MaterialButton by lazy { button(R.id.rightButton) }
    val actionButton: MaterialButton by lazy { button(R.id.actionButton) }

    private fun button(id: Int): MaterialButton = root.findViewById(id)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    // The PayPal client R8 merged into this class (NetworkRequestHandler's browser-switch branch).
    /** The gateway client (payments.BraintreeClient) the PayPal flow runs on. */
    var repositoryProvider: Any? = null

    /** The analytics session id sent with the PayPal events. */
    var eventSource: String? = null

    /** The PayPal flow's context id (the approval token), under the wallet payment screen's name. */
    var payPalContextId: String?
        get() = eventSource
        set(value) { eventSource = value }

    /** The gateway client, under the wallet payment screen's name. */
    var braintreeClient: Any?
        get() = repositoryProvider
        set(value) { repositoryProvider = value }

    /** PayPal's internal client (an app.drawable.DrawableBuilder of kind 2) that tokenizes the account. */
    var internalClient: Any? = null

    companion object {
        @JvmStatic
        fun bind(view: View): ButtonBinding = ButtonBinding(view)

        /**
         * The url response of a PayPal return [uri]: it must come back on the success url's last
         * path segment (else the user canceled) with the approval url's [tokenKey] token.
         */
        @JvmStatic
        @Throws(org.json.JSONException::class, app.braintree.BraintreeException::class)
        fun buildResultJson(uri: android.net.Uri, successUrl: String?, approvalUrl: String?, tokenKey: String): org.json.JSONObject {
            if (uri.lastPathSegment != android.net.Uri.parse(successUrl ?: "").lastPathSegment) {
                throw app.braintree.UserCanceledException("User canceled PayPal.", null)
            }
            val token = uri.getQueryParameter(tokenKey)
            if (token == null || token != android.net.Uri.parse(approvalUrl ?: "").getQueryParameter(tokenKey)) {
                throw app.braintree.BraintreeException("The response contained inconsistent data.")
            }
            return org.json.JSONObject()
                .put("response", org.json.JSONObject().put("webURL", uri.toString()))
                .put("response_type", "web")
        }

        /** PayPal's browser switch request code (CallbackRunnable kind 2 checks it on resume). */
        const val PAYPAL_REQUEST_CODE = 13591

        /**
         * Opens the PayPal approval page of [result] (its json: approvalUrl, successUrl, paymentType,
         * clientMetadataId) as a browser switch of the binding's gateway client; the return url scheme
         * is the app's deep-link scheme.
         */
        @JvmStatic
        @Throws(org.json.JSONException::class, braintree.BrowserSwitchException::class)
        fun startBrowserSwitch(binding: ButtonBinding, activity: androidx.fragment.app.FragmentActivity?, result: app.binding.AddressDaoHolder) {
            val response = result.json as? org.json.JSONObject ?: org.json.JSONObject()
            val approvalUrl = response.optString("approvalUrl")
            val metadata = org.json.JSONObject()
            metadata.put("approval-url", approvalUrl)
            metadata.put("success-url", response.optString("successUrl"))
            metadata.put("payment-type", response.optString("paymentType", "single-payment"))
            metadata.put("client-metadata-id", response.optString("clientMetadataId"))
            metadata.put("source", "paypal-browser")
            val scheme = (activity?.packageName ?: "").replace("_", "") + ".braintree.deeplinkhandler"
            val request = BrowserSwitchRequest(PAYPAL_REQUEST_CODE, android.net.Uri.parse(approvalUrl), metadata, scheme, true)
            try {
                (binding.repositoryProvider as BraintreeClient).startBrowserSwitch(activity, request)
            } catch (e: BottomSheetDialogHolder) {
                throw braintree.BrowserSwitchException(e.message)
            }
        }
    }
}
