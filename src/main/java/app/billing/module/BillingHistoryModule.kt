package app.billing.module

import android.view.View
import app.util.AppUtils

/**
 * Binds a bill of the billing history (item_billing_row): its bill date, period and amount due; a
 * tap hands the bill on (to open its summary).
 */
class BillingHistoryModule {
    fun bind(itemView: View, data: BillingHistoryData, onItemClick: ((Any?) -> Unit)?) {
        val views = BillingRowViews(itemView)
        // A bill row keeps its bill date in address and its period in phone (StringResolver.parseBills).
        val bill = data.billingHistory
        views.tvTitle.text = AppUtils.reformatDate(bill.address, "MM-dd-yyyy", "MMMM dd, yyyy")
        views.tvSubtitle.text = bill.phone
        views.tvAmount.text = AppUtils.formatCurrency(bill.balance)
        views.btnAction.visibility = View.GONE
        itemView.setOnClickListener { onItemClick?.invoke(bill) }
    }
}
