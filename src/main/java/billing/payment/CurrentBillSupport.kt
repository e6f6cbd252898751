package billing.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import app.account2.CustomerAccount
import app.alert.model.NotificationPref
import app.base.BaseFragment
import app.billing.home.BillingHomeCallbacks
import app.billing.module.VenmoConfig
import app.billing.module.YouMayAlsoModuleData
import app.common.FormResultListener
import app.common2.BundleUtils
import app.model2.UserSession
import app.notifications.FunctionObserver
import app.payment.PaymentMethod
import app.payment.model.AutoPayHelper
import app.payment.model.ScheduledPaymentItem
import app.payment.viewmodel.PaymentViewModel
import app.result.EventBus
import app.result.EventObserver
import app.result.Resource
import app.result.SCMEvent
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import audit.AuditLogger
import com.pelnelio.scm.R
import navigation.ModuleHost
import java.lang.ref.WeakReference
import java.util.Date
import java.util.WeakHashMap

/*
 * The names the current bill tab (CurrentBillFragment) calls on its view models, the session and
 * the shared helpers, mapped onto what those hold.
 */

/** View models shared by the screens of the activity (the billing home's tabs share them). */
internal inline fun <reified VM : ViewModel> Fragment.appViewModels(): Lazy<VM> = activityViewModels()

/** The account view model of the billing tabs. */
internal typealias AccountViewModel = app.account5.AccountViewModel

/** A tap listener of list rows, as the row delegates hand the tapped item on. */
internal fun ClickListener(block: (Any?) -> Unit): (Any?) -> Unit = block

/** A listener of a row module's actions: the module (or its item) and the action tag. */
internal fun ModuleCallback(block: (Any?, String?) -> Unit): (Any?, String?) -> Unit = block

/** An observer of a view model's Resource answers. */
internal fun FunctionObserver(block: (Resource<*>) -> Unit): FunctionObserver =
    FunctionObserver(0) { value: Any? -> (value as? Resource<*>)?.let(block) }

/** The "you may also" card's action: its title (the options themselves open their modules). */
internal val YouMayAlsoModuleData.actionType: String get() = title

/** Intents and arguments the current bill opens other screens with. */
internal object PaymentHelper {
    /** The scheduled payments screen listing [payments] (the list the bill's request returned). */
    fun createScheduledPaymentsIntent(context: Context, payments: List<ScheduledPaymentItem>): Intent = BundleUtils.createIntent(context, "SCHEDULED_PAYMENTS",
        Bundle().apply { putString("KEY_SCHEDULED_PAYMENT_LIST", com.google.gson.Gson().toJson(payments)) })

    /** The arguments of the notification preference detail of [category] with the account's [prefData]. */
    fun buildPreferenceBundle(category: String, prefData: NotificationPref, selectedItems: ArrayList<Int>, isFromBilling: Boolean): Bundle =
        Bundle().apply {
            putParcelable("com.pelnelio.scm.PREFERENCE_DATA", prefData)
            putString("com.pelnelio.scm.CATEGORY", category)
            putIntegerArrayList("com.pelnelio.scm.METER_TYPE", selectedItems)
            putBoolean("com.pelnelio.scm.IS_FROM_BILLING", isFromBilling)
        }
}

/**
 * The "you may also" card's option listener: a chosen option is handled as ChipViewHolder's
 * onOptionClicked does for the current bill (its module, contact us, the bill alert preferences)
 * and counts as use of the card, the last row of the tab's list ([block] gets its position).
 */
internal fun CurrentBillFragment.usageTracker(block: (Int, String) -> Unit): VenmoConfig = object : VenmoConfig {
    override fun onOptionSelected(label: String, optionId: String) {
        app.forms.ChipViewHolder(this@usageTracker).onOptionClicked(label, optionId)
        val rows = view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: return
        if (rows > 0) block(rows - 1, optionId)
    }
}

/** Records that [item] of the host's [screen] was used. */
internal fun ModuleHost.trackUsage(item: Any?, screen: String) {
    Log.i("ModuleUsage", "$screen: ${item ?: "screen shown"}")
}

/** Whether AutoPay is on for the account, and whether its plan can be edited (shared with the AutoPay screens). */
internal var CurrentBillFragment.autoPayEnabled: Boolean
    get() = AutoPayHelper.autoPayEnabled
    set(value) { AutoPayHelper.autoPayEnabled = value }
internal var CurrentBillFragment.autoPayEditable: Boolean
    get() = AutoPayHelper.editable
    set(value) { AutoPayHelper.editable = value }

/** The account the tab shows. */
internal val BaseFragment.currentAccount: CustomerAccount? get() = FormDataUtils.getCurrentAccount()

/** AutoPay requests in the named-argument form the tab calls them in. */
internal fun PaymentViewModel.enrollAccount(serviceAccountNumber: String) = enrollAccount(accountNumber = serviceAccountNumber)
internal fun PaymentViewModel.fetchEnrollStatus(serviceAccountNumber: String) = fetchEnrollStatus(accountNumber = serviceAccountNumber)

/** An account that can be served (it has a service account number). */
internal val CustomerAccount.isEnabled: Boolean get() = !AppUtils.isAccountInactive(serviceAccountNumber)

/** The session in the property form the tab reads it in. */
internal val SessionManager.isSessionValid: Boolean get() = isSessionValid()
internal val SessionManager.loginData: UserSession? get() = getLoginData()

/** The id the user's payment profiles and scheduled payments are kept under. */
internal val UserSession.accountNumber: String get() = uuid

/** [pattern] applied to the date, in UTC when [utc]. */
internal fun Date.formatDate(pattern: String, utc: Boolean): String {
    val format = java.text.SimpleDateFormat(pattern, java.util.Locale.US)
    if (utc) format.timeZone = java.util.TimeZone.getTimeZone("UTC")
    return format.format(this)
}

internal fun String?.nullToEmpty(): String = this ?: ""

internal fun String?.hasValue(): Boolean = !isNullOrBlank()

/** The app's own string [resId]. */
internal fun BaseFragment.string(resId: Int): String = getString(resId)

/** A snackbar with an action on [view]; the colours and listener are optional. */
internal fun BaseFragment.showSnackbarAction(
    view: View, text: String, length: Int, actionText: String,
    backgroundColor: Int?, textColor: Int?, onActionClickListener: View.OnClickListener?
) = UiHelper.showViewSnackbar(view, text, length, actionText, onActionClickListener)

/** The app's alert dialog with [message]. */
internal fun BaseFragment.showAlertDialog(message: String, activity: android.app.Activity) = UiHelper.showAlertDialog(message, activity)

/** The helpers in the instance form the tab calls them in. */
internal fun FormDataUtils.getInstance(): FormDataUtils = this
internal fun FormDataUtils.curContainsCachedValue(key: String): Boolean = isFeatureEnabled(key)

/** Whether a saved method has expired (property form). */
internal val PaymentMethod.isExpired: Boolean get() = isExpired()

private val busObservers = WeakHashMap<(Any?) -> Unit, WeakReference<EventObserver>>()

/** Hears bus event [subject] with a plain function while [owner] lives. */
internal fun EventBus.observe(subject: Int, owner: LifecycleOwner, callback: (Any?) -> Unit) {
    val observer = object : EventObserver() {
        override fun onEvent(subjectData: SCMEvent) = callback(subjectData.data)
    }
    busObservers[callback] = WeakReference(observer)
    observe(subject, owner, observer)
}

internal fun EventBus.removeObserver(subject: Int, callback: (Any?) -> Unit) {
    busObservers.remove(callback)?.get()?.let { removeObserver(subject, it) }
}

/** Loads the labels of [modules], then has the tab load its data ([items] are the rows it fills). */
internal fun BaseFragment.fetchModules(helper: AuditLogger, modules: List<Pair<Any, Any>>, items: () -> Any) {
    AuditLogger.fetchModules(helper, modules, FormResultListener { (this as? BillingHomeCallbacks)?.onDataLoaded() })
}
