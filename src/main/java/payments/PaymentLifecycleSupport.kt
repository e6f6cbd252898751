package payments

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract
import android.content.Context
import app.update.AppUpdateListener
import app.views.ViewFinder
import components.AppLasers

private var sharedAppLasers: AppLasers? = null

/** The one in-app update component (PaymentLifecycleObserver makes it on first use). */
var ViewFinder.instance: AppLasers?
    get() = sharedAppLasers
    set(value) {
        sharedAppLasers = value
    }

/**
 * The wallet result launchers' contract (kind 0 Google Pay, 1 Venmo): the caller hands the
 * payment activity's intent; the result comes back as the activity result.
 */
class PaymentResultContract(val kind: Int) : ActivityResultContract<Any?, Any?>() {
    override fun createIntent(context: Context, input: Any?): Intent = input as Intent

    override fun parseResult(resultCode: Int, intent: Intent?): Any? = ActivityResult(resultCode, intent)
}

/** Told a wallet activity's result (kind 0 Google Pay, 1 Venmo). */
interface PaymentResultReceiver {
    fun onPaymentResult(kind: Int, result: Any?)
}

/** Hands a wallet launcher's result to the observer's client, when that client takes results. */
class SimpleViewHolder(private val observer: PaymentLifecycleObserver, private val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        (observer.activity as? PaymentResultReceiver)?.onPaymentResult(kind, result)
    }
}

/** The update check's success listener for AppUpdateListener (the update info arrives as s4.a_2). */
fun SuccessCallbackListener(callback: AppUpdateListener, type: Int): chooser.ui.SuccessCallbackListener =
    chooser.ui.SuccessCallbackListener({ result -> callback(result as s4.a_2) }, type)
