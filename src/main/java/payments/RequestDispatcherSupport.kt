package payments

import analytics.AnalyticsEvent
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.appcompat.widget.ActionMenuView
import api.OperationViewModel
import app.attachment.ui.ContactUsFragment
import app.callback2.j
import app.contactsupport.ContactSupportViewModel
import app.font.FormField
import com.pelnelio.scm.module.message.model.Attachment
import java.util.WeakHashMap

/** Told the outcome of a Venmo payment: a result, or the error that ended it. */
interface PaymentCallback {
    fun onResult(paymentResult: PaymentResult?, error: Exception?)
}

/**
 * Part of the plain stand-in for the payment gateway client of the Venmo flow: [context] the app's
 * context, [sessionId] the session; [post] records an analytics event (logged, kept in [events]).
 */
class BudgetBilling(context: Context, val sessionId: String?) {
    val context: Context = context.applicationContext ?: context
    val events = ArrayList<AnalyticsEvent>()

    fun post(event: AnalyticsEvent) {
        events.add(event)
        Log.d("Braintree SDK", event.name)
    }

    companion object {
        /** Posts the event [name] for [client]'s session. */
        @JvmStatic
        fun sendEvent(client: BudgetBilling, name: String) {
            client.post(AnalyticsEvent(client, name, client.sessionId, 0))
        }
    }
}

/** The payment gateway's shared preferences (the Venmo vault setting among them). */
class PreferencesStore private constructor(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences("BraintreeApi", Context.MODE_PRIVATE)

    companion object {
        @Volatile
        private var instance: PreferencesStore? = null

        @JvmStatic
        fun getInstance(context: Context): PreferencesStore =
            instance ?: synchronized(this) {
                instance ?: PreferencesStore(context.applicationContext ?: context).also { instance = it }
            }
    }
}

private val holderBindings = WeakHashMap<NameEditHolder, Any?>()

/** The Venmo client a configuration holder serves (set by the app-switch flow). */
var NameEditHolder.binding: Any?
    get() = holderBindings[this]
    set(value) {
        holderBindings[this] = value
    }

/** An attachment is uploaded once the server has given it an id. */
fun Attachment.isUploaded(): Boolean = !attachmentId.isNullOrEmpty()

/** The contact form has no phone field of its own: the review's phone row stays empty. */
val ContactUsFragment.phoneField: FormField?
    get() = null

/** The contact form's view model. */
fun ContactUsFragment.contactUsViewModel(): ContactSupportViewModel = viewModel

/** The request client the contact form's operations go through. */
fun ContactSupportViewModel.operationViewModel(): OperationViewModel = apiService

/** The action menu presenter of this menu view (its public API). */
val ActionMenuView.K: j?
    get() = j(this)
