package app.billing.module

import android.view.View
import app.payment.PaymentMethod
import app.util.AppUtils

/**
 * Binds a scheduled payment (item_billing_row): its date, the saved payment method it is paid with
 * (looked up by its token in the row's payment methods) and its amount; its action asks to cancel
 * it.
 */
class PaymentActivityModule {
    fun bind(itemView: View, data: PaymentActivityData, onItemClick: ((Any?) -> Unit)?) {
        val views = BillingRowViews(itemView)
        val payment = data.paymentActivity
        views.tvTitle.text = AppUtils.reformatDate(payment.scheduleDate, "yyyy-MM-dd'T'HH:mm:ss", "MMMM dd, yyyy")
        val method = payment.paymentMethod ?: data.paymentMethodList[payment.paymentToken] as? PaymentMethod
        views.tvSubtitle.text = method?.getTitle() ?: ""
        views.tvAmount.text = AppUtils.formatCurrency(payment.amount)
        views.btnAction.visibility = View.VISIBLE
        views.btnAction.setText(com.pelnelio.scm.R.string.bills_cancel_payment)
        views.btnAction.setOnClickListener { onItemClick?.invoke(payment) }
    }
}
