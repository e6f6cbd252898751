package app.billing.module

import android.view.View
import app.util.AppUtils
import com.pelnelio.scm.R

/**
 * Module of the scheduled payments row of the current bill (factory index 8,
 * ScheduledPaymentsHolder): how many payments are scheduled and their total. A tap on the row hands
 * [onItemClick] that number, an Int, which the current bill's callback takes as "open the scheduled
 * payments screen".
 */
class BaseProfileViewHolder {
    fun bind(itemView: View, data: ScheduledPaymentsModuleData, onItemClick: ((Any?) -> Unit)? = null) {
        val views = BillingRowViews(itemView)
        val payments = data.scheduledPayments.orEmpty()
        views.tvTitle.setText(R.string.scheduled_payments)
        views.tvSubtitle.text = itemView.resources.getQuantityString(R.plurals.scheduled_payments_count, payments.size, payments.size)
        views.tvAmount.text = AppUtils.formatCurrency(payments.sumOf { it.amount })
        views.btnAction.visibility = View.GONE
        itemView.setOnClickListener { onItemClick?.invoke(payments.size) }
    }
}
