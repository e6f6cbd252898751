package com.pelnelio.scm.module.payment_method.view

import android.content.Context
import android.net.Uri
import app.braintree.BraintreeClient
import app.braintree.BraintreeException
import app.braintree.BrowserSwitchRequest
import app.braintree.BrowserSwitchResultData
import app.braintree.ConfigurationCallback
import app.braintree.ResultListener
import app.util.FormDataUtils
import app.wallet.WalletConfig
import browserswitch.BrowserSwitchResult
import org.json.JSONObject
import payment.method.ui.GooglePayCallbacks
import payments.PaymentNonce
import valrira.engine.DrawableBuilder

// Part of the plain stand-in for the Braintree client: the members the wallet payment screen calls
// on the app's gateway client and its helpers.

/**
 * The gateway configuration is a host service that this build does not reach: every fetch answers
 * that wallet payments are not configured, so the screen ends with that error.
 */
fun BraintreeClient.getConfiguration(callback: ConfigurationCallback) =
    callback.onConfiguration(null, BraintreeException("Wallet payments are not configured in this build."))

/** Posts an analytics event with the flow's session id when there is one. */
fun BraintreeClient.trackEvent(eventName: String, sessionId: String?) =
    if (sessionId != null) postWithData(eventName, sessionId) else post(eventName)

/** The application context the client keeps. */
val BraintreeClient.context: Context get() = appContext

/** Posts an analytics event of [client]. */
fun payments.BraintreeClient.Companion.sendAnalytics(client: BraintreeClient, eventName: String) = postAsync(client, eventName)

/** The finished switch's request code and the state stored with it. */
val BrowserSwitchResult.requestMetadata: Any?
    get() = request?.let { BrowserSwitchResultData(it.requestCode, it.metadata as JSONObject?) }

/** The return url the browser or wallet app came back with. */
val BrowserSwitchResult.uri: Uri? get() = deepLinkUrl

/** The wallet settings of this build. */
fun FormDataUtils.getAppConfig(): WalletConfig = WalletConfig

/** Tokenizes a PayPal account (kind 2, PayPal's internal client) once the configuration is known. */
fun DrawableBuilder.deliverResult(request: BrowserSwitchRequest, listener: ResultListener) =
    (source as BraintreeClient).getConfiguration(object : ConfigurationCallback {
        override fun onConfiguration(configuration: Any?, error: Exception?) =
            listener.onFailure(error ?: BraintreeException("PayPal account ${request.paymentType} could not be tokenized."))
    })

/** Venmo's outcome on the screen's shared result path: the nonce, or why there is none. */
fun GooglePayCallbacks.onVenmoResult(nonce: PaymentNonce?, error: Exception?) = onPaymentNonceResult(nonce, error)
