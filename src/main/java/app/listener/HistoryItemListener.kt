package app.listener

import android.os.Bundle
import app.payment.model.PaymentDetails
import app.payment.model.ScheduledPaymentItem
import billing.history.BillingHistoryFragment
import navigation.ModuleHost

/**
 * Taps on the rows of the billing and payment history: a bill opens its summary (BILL_SUMMARY),
 * a scheduled payment asks to be cancelled (the payment token is refreshed first, then the
 * confirmation shows). [kind] tells the row kinds of the list it serves apart in analytics.
 */
class HistoryItemListener(private val fragment: BillingHistoryFragment, private val kind: Int) {
    fun onItemClick(item: Any?) {
        when (item) {
            is PaymentDetails -> {
                val host = fragment.activity as? ModuleHost ?: return
                val bundle = Bundle()
                bundle.putParcelable("com.pelnelio.scm.BILLING_HISTORY", item)
                host.openModule(bundle, "BILL_SUMMARY")
                fragment.trackEvent("Details of billing history", kind, "Billing and payment History")
            }
            is ScheduledPaymentItem -> {
                fragment.selectedPayment = item
                fragment.pendingAction = 2
                fragment.hideKeyboard()
                fragment.paymentMethodViewModel.refreshPaymentToken()
            }
        }
    }
}
