package payments

import android.content.Context
import android.util.Log
import binding.RequestSender
import viewmodel.ActionCallback

/** The payment gateway's GraphQL client (BraintreeClient.browserSwitchStorage): sends through [client]. */
class GraphQLClient(val kind: Int) {
    val client: RequestSender = RequestSender()
}

/** The payment gateway's REST client (BraintreeClient.httpClient). */
class GatewayHttpClient(context: Context) {
    val appContext: Context = context.applicationContext ?: context
    val client: RequestSender = RequestSender()
}

/**
 * Loads the gateway configuration for an authorization (its configuration address), keeping it in
 * the cache by that address.
 */
class NameEditHolder(context: Context, val cache: ActionCallback) {
    val appContext: Context = context.applicationContext ?: context

    fun loadConfiguration(authorization: ObjectHasher, callback: DateFormatter) {
        val url = authorization.configUrl()
        if (url == null) {
            callback.onConfigured(null, errors.AuthorizationError("Invalid authorization", null))
            return
        }
        val configuration = cache.configurations.getOrPut(url) { HistoryType(url) }
        callback.onConfigured(configuration, null)
    }
}

/** A browser switch could not start (the host is finishing, or no browser is installed). */
class BottomSheetDialogHolder(message: String) : Exception(message)

/**
 * Installed by each BraintreeClient in front of the app's uncaught-exception handler: a crash whose
 * trace passes through the payment code is logged as such, then the earlier handler runs.
 */
class ReadUsageStreamLambda(private val client: BraintreeClient) : Thread.UncaughtExceptionHandler {
    var defaultHandler: Thread.UncaughtExceptionHandler? = null

    override fun uncaughtException(thread: Thread, error: Throwable) {
        val trace = Log.getStackTraceString(error)
        if (trace.contains("com.braintreepayments") || trace.contains("payments.")) {
            Log.e("BraintreeClient", "crash in session ${client.sessionId}", error)
        }
        defaultHandler?.uncaughtException(thread, error)
    }
}

/** CallbackRunnable's names: the client, its browser-switch request, and the PayPal flow. */
typealias PaymentClient = BraintreeClient
typealias SwitchRequest = BrowserSwitchRequest

/** A PayPal checkout over the gateway client (browser switch request code 13591). */
class PayPalFlow(val client: BraintreeClient)

/** Runs CallbackRunnable kind 2 (the PayPal switch's result) for the observer's activity. */
fun deliverPayPalResult(observer: paypal.PayPalResultObserver, activity: androidx.fragment.app.FragmentActivity) {
    CallbackRunnable(observer, activity, 2).run()
}
