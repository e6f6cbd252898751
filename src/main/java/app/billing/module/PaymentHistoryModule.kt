package app.billing.module

import android.view.View
import app.util.AppUtils

/**
 * Binds a payment of the payment history (item_billing_row): its date, type and amount.
 */
class PaymentHistoryModule {
    fun bind(itemView: View, data: PaymentHistoryData) {
        val views = BillingRowViews(itemView)
        val payment = data.paymentHistory
        views.tvTitle.text = AppUtils.reformatDate(payment.paymentDate, "MM-dd-yyyy", "MMMM dd, yyyy")
        views.tvSubtitle.text = payment.type
        views.tvAmount.text = AppUtils.formatCurrency(payment.amount)
        views.btnAction.visibility = View.GONE
    }
}
