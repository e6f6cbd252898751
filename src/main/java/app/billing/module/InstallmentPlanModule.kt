package app.billing.module

import android.view.View
import app.util.AppUtils
import com.pelnelio.scm.R

/**
 * Binds an installment of an enrolled installment plan (item_billing_row): its number, due date,
 * whether it is paid, and its amount.
 */
class InstallmentPlanModule {
    fun bind(itemView: View, data: InstallmentPlanData) {
        val views = BillingRowViews(itemView)
        val plan = data.installmentPlan
        val context = itemView.context
        views.tvTitle.text = context.getString(R.string.bills_installment_number, plan.number)
        val due = AppUtils.reformatDate(plan.dueDate, "MM-dd-yyyy", "MMMM dd, yyyy")
        views.tvSubtitle.text = if (plan.isPaid) context.getString(R.string.bills_installment_paid, due) else due
        views.tvAmount.text = AppUtils.formatCurrency(plan.amount)
        views.btnAction.visibility = View.GONE
    }
}
