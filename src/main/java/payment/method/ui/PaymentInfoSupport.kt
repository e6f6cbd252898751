package payment.method.ui

import app.account2.CustomerAccount
import app.base.BaseFragment
import app.base.BaseViewModel
import app.base.ToolbarConfig
import app.common.FormResultListener
import app.payment.PaymentMethod
import app.payment.viewmodel2.PaymentMethodViewModel
import app.result.EventBus
import app.result.EventObserver
import app.result.Resource
import androidx.lifecycle.LifecycleOwner
import audit.AuditLogger

/*
 * The names the payment information screen (PaymentInfoFragment) calls on its view models, the
 * shared helpers and its own row factories.
 */

/** The payment portal's request sender of the view model. */
internal fun PaymentMethodViewModel.getRepository() = getPaymentService()

/** Asks for a new payment token (the answer arrives on paymentToken). */
internal fun PaymentMethodViewModel.refreshToken() = refreshPaymentToken()

/** The request errors of a view model, which the screen's shared result observer handles. */
internal val BaseViewModel.loadingData get() = errorLiveData

internal val CustomerAccount.isDefaultAccount: Boolean get() = defaultAccount

/** The decompiled static form of createToolbarDialog (title; the other arguments take their defaults). */
internal fun BaseFragment.Companion.createToolbarDialog(
    fragment: BaseFragment, title: String?, leftText: String?, rightText: String?, mask: Int
): ToolbarConfig = fragment.createToolbarDialog(title)

/** Registers [observer] for the bus events of [subject] while [owner] lives. */
internal fun EventBus.addObserver(subject: Int, owner: LifecycleOwner, observer: EventObserver) = observe(subject, owner, observer)

/** Loads the labels of the given channels, then tells [listener] (the screen's set-up). */
internal fun AuditLogger.Companion.checkChannels(helper: AuditLogger, channels: List<Any>, listener: FormResultListener?) =
    fetchModules(helper, channels, listener)

/**
 * The row factories of the payment information list (PaymentMethodProvider's kinds), typed as the
 * lazy rows that hold them: 0 the "add a payment method" row, 1 its delegate, 2 the saved payment
 * methods' delegate.
 */
@Suppress("UNCHECKED_CAST")
class AttachmentController<T>(private val fragment: PaymentInfoFragment, private val kind: Int) : () -> T {
    override fun invoke(): T = PaymentMethodProvider(fragment, kind).invoke() as T
}

/**
 * The answers the payment information screen observes, by [kind]: 0 the saved methods, 1 a method
 * removed, 2 the default set, 3 a new payment token, 4 one method's details.
 */
class PaymentInfoResultHandler(private val fragment: PaymentInfoFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val resource = value as? Resource<*> ?: return
        fragment.hideProgress()
        when (kind) {
            0 -> {
                val methods = resource.data as? List<*> ?: return
                fragment.paymentMethods.clear()
                methods.filterIsInstanceTo(fragment.paymentMethods)
                fragment.defaultPaymentMethod = fragment.paymentMethods.firstOrNull { it.isDefault }
                fragment.listItems.clear()
                fragment.refreshList()
            }
            1 -> {
                fragment.logPaymentAction("Remove Payment Method", 1, "Removed Payment Method successfully")
                fragment.fetchPaymentProfiles()
            }
            2 -> {
                fragment.logPaymentAction("Set As Default Payment Method", 1, "Payment method set as default successfully")
                fragment.fetchPaymentProfiles()
            }
            3 -> if (fragment.pendingAction == 5) {
                fragment.pendingAction = -1
                fragment.fetchFuturePayments()
            }
            else -> {
                val method = resource.data as? PaymentMethod ?: return
                val index = fragment.paymentMethods.indexOfFirst { it.paymentTokenGuid == method.paymentTokenGuid }
                if (index >= 0) fragment.paymentMethods[index] = method else fragment.paymentMethods.add(method)
                fragment.listItems.clear()
                fragment.refreshList()
            }
        }
    }
}
