/*
 * Runs one wallet checkout (Venmo, PayPal or Google Pay), chosen by the PAYMENT_OPTION_TYPE extra,
 * and returns the outcome as an activity result. onCreate builds the shared BraintreeClient and
 * sets only the client for the chosen type. It then calls startPayment, which shows a loading
 * dialog and queues the matching task through getConfiguration. Browser switch results are read in
 * onResume and routed by request code to the PayPal or Venmo handling. finishWithNonce and
 * finishWithError set RESULT_OK or RESULT_CANCELED with extras and finish.
 */
package com.pelnelio.scm.module.payment_method.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.action.ActionCallback
import app.bank.BankNameParser
import app.base.BackPressCallback
import app.base.BaseActivity
import app.braintree.ActivityLifecycleObserver
import app.braintree.BraintreeClient
import app.braintree.BraintreeException
import app.braintree.BrowserSwitchRequest
import app.braintree.BrowserSwitchResultData
import payments.ButtonBinding
import app.braintree.GooglePayInfo
import app.braintree.PayPalCheckoutRequest
import app.braintree.PayPalRequest
import payments.PaymentNonce
import app.braintree.ResultListener
import app.braintree.UserCanceledException
import app.braintree.VenmoRequest
import app.callback.TokenizeCallback
import app.card.CardBinding
import app.drawable.DrawableBuilder
import app.error.BrowserError
import app.faq.AnalyticsEvent
import app.faq.FaqItemBinding
import app.googlepay.GooglePayLibrary
import app.paypal.PayPalLifecycleObserver
import app.task.CallbackWrapper
import app.task.CheckoutTask
import app.task.ReadyToPayTask
import app.tokenize.TokenizeTask
import app.util.FormDataUtils
import app.wallet.WalletConfig
import datautil.AppUtils
import org.json.JSONException
import org.json.JSONObject
import payment.method.ui.GooglePayCallbacks
import payment.method.ui.WalletPaymentErrorHandler

class WalletPaymentActivity : BaseActivity() {

    /**
     * Read once in onCreate from PAYMENT_OPTION_TYPE and empty when the extra is missing. An empty
     * or unknown value matches no branch, so no payment starts.
     */
    var paymentOptionType: String = ""

    private val venmoResultLazy = lazy { GooglePayCallbacks(this) }

    /**
     * Built on first read, which happens only when the Google Pay branch of onCreate sets it as
     * googlePayClient's listener.
     */
    val authorizationLazy = lazy { WalletPaymentErrorHandler(this) }

    private val payPalResultLazy = lazy { GooglePayCallbacks(this) }

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        paymentOptionType = bundle?.getString("PAYMENT_OPTION_TYPE") ?: ""

        // Created before the switch so it exists for every option type. onResume calls it on each
        // resume, and as a lateinit it would otherwise throw.
        braintreeClient = BraintreeClient(this, WalletConfig.authorization)
        onBackPressedDispatcher.addCallback(
            this,
            BackPressCallback(
                this,
                1
            )
        )

        // Each branch sets exactly one client field and then calls startPayment, which reads that
        // same field. Any other type returns right after the shared setup.
        when (paymentOptionType) {
            "VENMO" -> {
                this.venmoClient =
                    CardBinding(this, braintreeClient)
                startPayment()
            }

            "PAYPAL" -> {
                val activityLifecycle = lifecycle
                val payPalInternalClient = DrawableBuilder(braintreeClient)
                val client = ButtonBinding()
                // Starts as null. onResume replaces it with the token from the PayPal approval
                // URL, and every PayPal analytics event sends the current value.
                client.payPalContextId = null
                client.braintreeClient = braintreeClient
                client.internalClient = payPalInternalClient
                if (activityLifecycle != null) {
                    activityLifecycle.addObserver(PayPalLifecycleObserver(client, 1))
                }
                this.payPalClient = client

                startPayment()
            }

            "GOOGLE_PAY" -> {
                val activityLifecycle = lifecycle
                val googlePayInfo = GooglePayInfo()
                val client = FaqItemBinding()
                client.braintreeClient = braintreeClient
                client.googlePayInfo = googlePayInfo
                if (activityLifecycle != null) {
                    // The observer and the Google Pay client reference each other. The observer
                    // gets the activity result registry and the client, and the client keeps the
                    // observer before it is added to the lifecycle.
                    val registry = activityResultRegistry
                    val lifecycleObserver = ActivityLifecycleObserver(0)
                    lifecycleObserver.activityResultRegistry = registry
                    lifecycleObserver.googlePayClient = client
                    client.lifecycleObserver = lifecycleObserver
                    activityLifecycle.addObserver(lifecycleObserver)
                }
                this.googlePayClient = client
                client.listener = authorizationLazy.value
                startPayment()
            }

            else -> return
        }
    }

    /**
     * Set on every onCreate before the option switch, so it is ready for the shared setup and for
     * onResume.
     */
    lateinit var braintreeClient: BraintreeClient

    /**
     * This and the next two clients are set only by the onCreate branch for their option type.
     * Reading one that was never set throws UninitializedPropertyAccessException, so each code
     * path must read only the client of the current type.
     */
    lateinit var googlePayClient: FaqItemBinding

    lateinit var payPalClient: ButtonBinding

    lateinit var venmoClient: CardBinding

    fun startPayment() {
        when (paymentOptionType) {
            "VENMO" -> {
                // Each branch first shows the loading dialog; finishWithNonce and finishWithError
                // call dismissProgressDialog before finishing.
                AppUtils.showLoadingDialog(this)
                val venmoRequest = VenmoRequest().also {
                    it.shouldVault = WalletConfig.venmoShouldVault
                    it.profileId = FormDataUtils.getAppConfig().getProfileId()
                    it.lineItemOptedIn = true
                    it.debug = true
                }
                val venmoPaymentClient = venmoClient
                val tokenizeCallback = TokenizeCallback(venmoPaymentClient, 26)
                val sessionId = venmoPaymentClient.sessionId as String?
                val client = venmoPaymentClient.client as BraintreeClient
                // The selection event goes through getConfiguration with the session id, which may
                // be null, before the tokenize task is submitted to the same client.
                client.getConfiguration(AnalyticsEvent(client, "pay-with-venmo.selected", sessionId, 9))
                val tokenizeTask = TokenizeTask(venmoPaymentClient, tokenizeCallback, venmoRequest, this, 5, false)
                // The tokenize task is not run here. It is passed to getConfiguration wrapped in
                // an ActionCallback, as in the other two branches.
                client.getConfiguration(ActionCallback(11, client, tokenizeTask))
            }

            "GOOGLE_PAY" -> {
                AppUtils.showLoadingDialog(this)
                val payClient = googlePayClient
                val googlePayCallbacks = GooglePayCallbacks(this)
                val context = applicationContext
                // Google Pay is unavailable when its library is missing at runtime
                try {
                    // Loading the class by name fails with ClassNotFoundException or
                    // NoClassDefFoundError when it is absent. Either one reports not ready with no
                    // data and returns before any configuration request.
                    Class.forName(GooglePayLibrary::class.java.name)
                } catch (e: ClassNotFoundException) {
                    googlePayCallbacks.onGooglePayReady(false, null)
                    return
                } catch (e: NoClassDefFoundError) {
                    googlePayCallbacks.onGooglePayReady(false, null)
                    return
                }
                val readyToPayTask = ReadyToPayTask(payClient, googlePayCallbacks, context)
                val client = payClient.braintreeClient as BraintreeClient
                client.getConfiguration(ActionCallback(11, client, readyToPayTask))
            }

            "PAYPAL" -> {
                AppUtils.showLoadingDialog(this)
                // Only the intent is set, from WalletConfig; offerCredit and the other fields keep
                // the defaults of PayPalRequest.
                val request: PayPalRequest = PayPalRequest().also {
                    it.intent = WalletConfig.payPalIntent
                }
                val payClient = payPalClient
                val tokenizeCallback = CallbackWrapper(payClient, 21)
                val isCheckoutRequest = (request as Any) is PayPalCheckoutRequest
                val client = payClient.braintreeClient as BraintreeClient

                // Checkout requests log single-payment events and run a CheckoutTask. Any other
                // request logs billing-agreement events and runs a TokenizeTask. Both are queued
                // through getConfiguration with the same CallbackWrapper.
                if (isCheckoutRequest) {
                    val checkoutRequest = (request as Any) as PayPalCheckoutRequest
                    client.getConfiguration(
                        AnalyticsEvent(client, "paypal.single-payment.selected", payClient.payPalContextId as String?, 9)
                    )
                    if (checkoutRequest.shouldOfferPayLater) {
                        client.getConfiguration(
                            AnalyticsEvent(client, "paypal.single-payment.paylater.offered", payClient.payPalContextId as String?, 9)
                        )
                    }
                    val checkoutTask = CheckoutTask()
                    checkoutTask.payPalClient = payClient
                    checkoutTask.callback = tokenizeCallback
                    checkoutTask.activity = this
                    checkoutTask.request = checkoutRequest
                    client.getConfiguration(ActionCallback(11, client, checkoutTask))
                } else {
                    client.getConfiguration(
                        AnalyticsEvent(client, "paypal.billing-agreement.selected", payClient.payPalContextId as String?, 9)
                    )
                    // The credit event is sent only when offerCredit is set. When startPayment
                    // runs from onCreate, payPalContextId is still null, so these events carry a
                    // null id.
                    if (request.offerCredit) {
                        client.getConfiguration(
                            AnalyticsEvent(client, "paypal.billing-agreement.credit.offered", payClient.payPalContextId as String?, 9)
                        )
                    }
                    val tokenizeTask = TokenizeTask(payClient, tokenizeCallback, this, request, 4, false)
                    client.getConfiguration(ActionCallback(11, client, tokenizeTask))
                }
            }
        }
    }

    /**
     * onNewIntent runs before onResume. Replacing intent here lets code that reads this activity's
     * intent during the following onResume see the intent that brought it back, not the one that
     * created it.
     */
    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        intent = newIntent
    }

    /**
     * A null nonce still yields RESULT_OK, with a null PAYMENT_METHOD_NONCE extra.
     */
    fun finishWithNonce(paymentNonce: PaymentNonce?) {
        dismissProgressDialog()
        val resultIntent = Intent()
        resultIntent.putExtra("PAYMENT_METHOD_NONCE", paymentNonce)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Callers read the reason from EXCEPTION_MESSAGE and whether the user canceled from
     * IS_USER_CANCELED_EXCEPTION. A null error gives a null message and false, since null is not a
     * UserCanceledException.
     */
    fun finishWithError(error: Exception?) {
        dismissProgressDialog()
        val resultIntent = Intent()
        resultIntent.putExtra("EXCEPTION_MESSAGE", error?.message)
        resultIntent.putExtra("IS_USER_CANCELED_EXCEPTION", error is UserCanceledException)
        setResult(Activity.RESULT_CANCELED, resultIntent)
        finish()
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, including the first one right after onCreate. A null result
        // skips both the PayPal and the Venmo handling.
        val browserSwitchResult = braintreeClient.getBrowserSwitchResult(this)

        if (browserSwitchResult != null) {
            // The metadata is cast without a check, so it must be a BrowserSwitchResultData. Its
            // requestCode selects this PayPal handling, and the Venmo handling below casts it
            // again.
            val payPalPendingRequest =
                browserSwitchResult.requestMetadata as BrowserSwitchResultData
            if (payPalPendingRequest.requestCode == 13591) {

                val payPalDataCollector = payPalClient
                val googlePayCallbacks = GooglePayCallbacks(this)
                val requestState = payPalPendingRequest.requestState as JSONObject?

                val metadataId = BankNameParser.optString(
                    requestState,
                    "client-metadata-id",
                    null as String?
                )
                val merchantAccountId =
                    BankNameParser.optString(requestState, "merchant-account-id", null)
                val intent = BankNameParser.optString(requestState, "intent", null)
                val approvalUrl = BankNameParser.optString(requestState, "approval-url", null)
                val successUrl = BankNameParser.optString(requestState, "success-url", null)

                val paymentType =
                    BankNameParser.optString(requestState, "payment-type", "unknown")
                // For example, payment-type billing-agreement, in any letter case, gives tokenKey
                // ba_token and the event prefix paypal.billing-agreement. Any other value,
                // including unknown, gives token and paypal.single-payment.
                val tokenKey = if (paymentType.equals(
                        "billing-agreement",
                        true
                    )
                ) "ba_token" else "token"

                val paypalSession = if (paymentType.equals(
                        "billing-agreement",
                        true
                    )
                ) "paypal.billing-agreement" else "paypal.single-payment"

                // The approval URL's query value under tokenKey becomes payPalContextId, so the
                // events below carry it. An approval URL ending in ?token=abc sets abc, while an
                // absent or empty value keeps the earlier id.
                if (approvalUrl != null) {
                    val correlationId = android.net.Uri.parse(approvalUrl).getQueryParameter(tokenKey)
                    if (!correlationId.isNullOrEmpty()) {
                        payPalDataCollector.payPalContextId = correlationId
                    }
                }

                val payPalBraintreeClient = payPalDataCollector.braintreeClient as BraintreeClient

                // Status 1 is the only status that reads the returned URI. Status 2 is reported as
                // a user cancel, and any other status does nothing.
                if (browserSwitchResult.status == 1) {
                    // A UserCanceledException, JSONException or BraintreeException thrown while
                    // parsing or delivering the result goes to onPaymentNonceResult with no nonce.
                    // It is then tracked as canceled for the first type and as failed for the
                    // other two.
                    try {
                        val data = browserSwitchResult.uri as Uri?
                        if (data != null) {
                            val result = ButtonBinding.buildResultJson(
                                data,
                                successUrl,
                                approvalUrl,
                                tokenKey
                            )

                            val request = BrowserSwitchRequest()
                            JSONObject()

                            // The request carries the stored metadata id, intent and payment type,
                            // the parsed response and the source paypal-browser. The merchant
                            // account id is set only when the state has one.
                            request.clientMetadataId = metadataId
                            request.intent = intent
                            request.source = "paypal-browser"
                            request.urlResponseData = result
                            request.paymentType = paymentType
                            if (merchantAccountId != null) {
                                request.merchantAccountId = merchantAccountId
                            }
                            if (intent != null) {
                                request.intent = intent
                            }

                            (payPalDataCollector.internalClient as DrawableBuilder).deliverResult(
                                request,
                                ResultListener(3, payPalDataCollector, googlePayCallbacks)
                            )

                            payPalBraintreeClient.trackEvent(
                                "$paypalSession.browser-switch.succeeded",
                                payPalDataCollector.payPalContextId as String?
                            )

                        } else {
                            // A status-1 result with no URI is reported as Unknown error with no
                            // nonce, and no event is tracked.
                            googlePayCallbacks.onPaymentNonceResult(
                                null,
                                BrowserError("Unknown error", null)
                            )
                        }
                    } catch (e: UserCanceledException) {
                        googlePayCallbacks.onPaymentNonceResult(null, (e))
                        payPalBraintreeClient.trackEvent(
                            "$paypalSession.browser-switch.canceled",
                            payPalDataCollector.payPalContextId as String?
                        )
                    } catch (e: JSONException) {
                        googlePayCallbacks.onPaymentNonceResult(null, (e))
                        payPalBraintreeClient.trackEvent(
                            "$paypalSession.browser-switch.failed",
                            payPalDataCollector.payPalContextId as String?
                        )
                    } catch (e: BraintreeException) {
                        googlePayCallbacks.onPaymentNonceResult(null, (e))
                        payPalBraintreeClient.trackEvent(
                            "$paypalSession.browser-switch.failed",
                            payPalDataCollector.payPalContextId as String?
                        )
                    }

                } else if (browserSwitchResult.status == 2) {
                    googlePayCallbacks.onPaymentNonceResult(
                        null,
                        UserCanceledException("User canceled PayPal.", null)
                    )
                    payPalBraintreeClient.trackEvent(
                        "$paypalSession.browser-switch.canceled",
                        payPalDataCollector.payPalContextId as String?
                    )
                }
            }
        }

        // Checked apart from the PayPal branch. Request code 13488 selects the Venmo handling,
        // which reads venmoClient and its BraintreeClient.
        if (browserSwitchResult != null &&
            (browserSwitchResult.requestMetadata as BrowserSwitchResultData).requestCode == 13488
        ) {

            val venmoPaymentClient = venmoClient
            val googlePayCallbacks = GooglePayCallbacks(this)
            val status = browserSwitchResult.status
            val braintreeClient2 =
                venmoPaymentClient.client as BraintreeClient
            if (status == 1) {
                val uri = browserSwitchResult.uri as Uri?

                if (uri != null) {
                    // The outcome is picked by a substring of the path, checked as success, then
                    // cancel, then error. A path with none of them does nothing, and a URI without
                    // a path makes the !! throw.
                    if (uri.path!!.contains("success")) {
                        val resourceId = android.net.Uri.parse(uri.toString())
                            .getQueryParameter("resource_id") ?: android.net.Uri.parse(
                            uri.toString().replaceFirst("&", "?")
                        ).getQueryParameter("resource_id")
                        val paymentMethodNonce =
                            android.net.Uri.parse(uri.toString())
                                .getQueryParameter("payment_method_nonce") ?: android.net.Uri.parse(
                                uri.toString().replaceFirst("&", "?")
                            ).getQueryParameter("payment_method_nonce")
                        val userName =
                            android.net.Uri.parse(uri.toString())
                                .getQueryParameter("username") ?: android.net.Uri.parse(
                                uri.toString().replaceFirst("&", "?")
                            ).getQueryParameter("username")

                        val context = braintreeClient2.context

                        // The resource id, nonce and user name go with the client's context into a
                        // CardBinding passed to getConfiguration. Any of them may be null when
                        // neither form of the URI holds it.
                        braintreeClient2.getConfiguration(
                            CardBinding(
                                venmoPaymentClient,
                                resourceId,
                                context,
                                googlePayCallbacks,
                                paymentMethodNonce,
                                userName
                            )
                        )

                    } else if (uri.path!!.contains("cancel")) {
                        // A cancel path is logged as app-links.canceled and reported to
                        // onVenmoResult as a UserCanceledException with no result.
                        BraintreeClient.sendAnalytics(
                            braintreeClient2,
                            "pay-with-venmo.app-links.canceled"
                        )
                        googlePayCallbacks.onVenmoResult(
                            null,
                            UserCanceledException(
                                "User canceled Venmo.",
                                null
                            )
                        )
                    } else if (uri.path!!.contains("error")) {
                        BraintreeClient.sendAnalytics(
                            braintreeClient2,
                            "pay-with-venmo.app-links.failure"
                        )
                        googlePayCallbacks.onVenmoResult(
                            null,
                            Exception(
                                "Error returned from Venmo."
                            )
                        )
                    }
                } else {
                    // A status-1 result with no URI is logged as a failure and reported as Unknown
                    // error.
                    BraintreeClient.sendAnalytics(
                        braintreeClient2,
                        "pay-with-venmo.app-links.failure"
                    )
                    googlePayCallbacks.onVenmoResult(null, Exception("Unknown error"))
                }
            } else if (status == 2) {
                // Status 2 is handled like a cancel path, with the same event and the same
                // UserCanceledException.
                BraintreeClient.sendAnalytics(
                    braintreeClient2,
                    "pay-with-venmo.app-links.canceled"
                )
                googlePayCallbacks.onVenmoResult(
                    null,
                    UserCanceledException("User canceled Venmo.", null)
                )
            }
        }
    }

    override fun onModuleFinished() {
    }
}
