/*
 * Starts a Google Pay payment for WalletPaymentActivity and turns its outcome into the activity's
 * result. Both listener callbacks finish the activity with the nonce when one arrives, or with the
 * error otherwise, and then clear the stored browser-switch request. onGooglePayReady builds a
 * WalletPaymentRequest with fixed transaction details and the accepted card methods and networks,
 * and records an analytics event. It then checks the manifest entry for GooglePayActivity and
 * either asks the gateway for its configuration through ConfigurationCallback or reports a
 * GatewayException to the pay client's WalletPaymentErrorHandler. A client that is not ready gets
 * an alert dialog instead.
 */
package payment.method.ui

import com.pelnelio.scm.R

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.support.v4.media.session.b_2
import app.binding.ClickHandler
import app.guestuser.adapter.DispatchClickListener
import callbacks.ConfigurationCallback
import checks.Validation
import clients.PayClient
import com.braintreepayments.api.GooglePayActivity
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.payment_method.view.WalletPaymentActivity
import errors.GatewayException
import gateway.BrowserSwitchNonce
import gateway.BrowserSwitchNonceListener
import gateway.BrowserSwitchStore
import gateway.GatewayClient
import gateway.PaymentNonce
import gateway.PaymentNonceListener
import gateway.WalletPaymentRequest
import org.json.JSONArray
import pay.TransactionDetails
import app.util.UiHelper

class GooglePayCallbacks(
    private val activity: WalletPaymentActivity,
) : PaymentNonceListener, BrowserSwitchNonceListener {
    /**
     * Finishing comes before the cleanup, so the stored request is cleared on both the success and
     * the failure path; error may itself be null when no nonce came back.
     */
    override fun onPaymentNonceResult(nonce: PaymentNonce?, error: Exception?) {
            if (nonce != null)
                activity.finishWithNonce(nonce)
            else activity.finishWithError(error)
            val browserSwitchStore = activity.braintreeClient.browserSwitchHelper.store as BrowserSwitchStore
            // Clear the pending browser switch request
            b_2.s(activity.applicationContext, "browserSwitch.request")
        }

    /**
     * Handles a result that returns through a browser switch the same way onPaymentNonceResult
     * handles a direct result.
     */
    override fun onBrowserSwitchResult(nonce: BrowserSwitchNonce?, error: Exception?) {
        if (nonce != null)
            activity.finishWithNonce(nonce)
        else activity.finishWithError(error)
        val browserSwitchStore = activity.braintreeClient.browserSwitchHelper.store as BrowserSwitchStore
        // Clear the pending browser switch request
        b_2.s(activity.applicationContext, "browserSwitch.request")
    }

    /**
     * isReady selects the path: true builds and submits a request, and false dismisses the
     * progress dialog and shows an alert whose positive button goes to DispatchClickListener with
     * the received error.
     */
    fun onGooglePayReady(isReady: Boolean, error: Exception?) {
        if (isReady) {
            val request = WalletPaymentRequest()
            request.enabled = true
            val transactionInfo = TransactionDetails()
            transactionInfo.totalPrice = "1.00"
            // With status 3, the when below takes its empty 3 branch, and the check after it
            // requires totalPrice, which is already "1.00", so neither validation throws for these
            // values.
            transactionInfo.totalPriceStatus = 3
            transactionInfo.currencyCode = "USD"
            Validation.notNull("USD", "currencyCode must be set!")
            when (transactionInfo.totalPriceStatus) {
                1 -> {}
                2 -> Validation.notNull(
                    transactionInfo.totalPrice,
                    "An estimated total price must be set if totalPriceStatus is set to WalletConstants.TOTAL_PRICE_STATUS_ESTIMATED!"
                )
                3 -> {}
                else -> throw IllegalArgumentException("totalPriceStatus must be set to one of WalletConstants.TotalPriceStatus!")
            }
            if (transactionInfo.totalPriceStatus == 3) {
                Validation.notNull(
                    transactionInfo.totalPrice,
                    "An final total price must be set if totalPriceStatus is set to WalletConstants.TOTAL_PRICE_STATUS_FINAL!"
                )
            }
            request.transactionInfo = transactionInfo
            // Both maps are keyed by "CARD": cards may be authorised as PAN_ONLY or CRYPTOGRAM_3DS
            // and must be on the Discover, Mastercard or Visa network.
            request.authMethods.put("CARD", JSONArray().apply {
                    put("PAN_ONLY")
                    put("CRYPTOGRAM_3DS")
                })
            request.cardNetworks.put("CARD", JSONArray().apply {
                   put("DISCOVER")
                   put("MASTERCARD")
                   put("VISA")
               }
            )

            val googlePayClient = activity.googlePayClient
            // holder wraps googlePayClient, and its target is read back below as the PayClient
            // whose callback receives the errors.
            val holder = ClickHandler(googlePayClient, 20)
            val gatewayClient = googlePayClient.gatewayClient as GatewayClient
            // The selected event is sent before any check, so every ready call records it, and
            // either error path adds a failed event after it.
            GatewayClient.sendAnalyticsEvent(gatewayClient, "google-payment.selected")
            val context = gatewayClient.context

            // Look up the GooglePayActivity declaration in the app manifest
            var activityInfo: ActivityInfo? = null
            // If the package lookup throws or no declared activity matches the name, activityInfo
            // stays null and the manifest error below is reported.
            try {
                val activities = context.packageManager.getPackageInfo(context.packageName, 1).activities
                if (activities != null) {
                    for (candidate in activities) {
                        if (candidate.name == GooglePayActivity::class.java.name) {
                            activityInfo = candidate
                            break
                        }
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
            }

            val payClient = holder.target as PayClient
            // A missing entry and a theme other than this resource id lead to the same error; only
            // a match goes on to the gateway configuration.
            if (activityInfo != null && activityInfo.themeResource == 2132018410) {
                if (request.transactionInfo == null) {
                    val exception = GatewayException("Cannot pass null TransactionInfo to requestPayment", null)
                    (payClient.callback as WalletPaymentErrorHandler).onGooglePayError(exception)
                    GatewayClient.sendAnalyticsEvent(gatewayClient, "google-payment.failed")
                } else {
                    // The request goes no further here; it is passed with the client, holder and
                    // activity to the ConfigurationCallback that getConfiguration receives.
                    gatewayClient.getConfiguration(ConfigurationCallback(googlePayClient, holder, request, activity))
                }
            } else {
                val exception = GatewayException(
                    "GooglePayActivity was not found in the Android manifest, or did not have a theme of R.style.bt_transparent_activity",
                    null
                )
                (payClient.callback as WalletPaymentErrorHandler).onGooglePayError(exception)
                GatewayClient.sendAnalyticsEvent(gatewayClient, "google-payment.failed")
            }
        } else {
            activity.dismissProgressDialog()
            GlobalAccess.G!!
            UiHelper.showAlertDialog(
                "Google Pay Client not ready!", activity, "GooglePay Error",
                positiveListener = DispatchClickListener(7, activity, error)
            )
        }
    }

}
