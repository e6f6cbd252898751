package app.billing.module

import android.view.View
import app.util.AppUtils
import com.pelnelio.scm.R

/**
 * Module of the bill details row of the current bill (factory index 0, ModuleHolder): the invoice
 * date, the billing period and the total amount due.
 */
class IndexPayload {
    fun bind(itemView: View, data: PaymentDataModuleData2) {
        val views = BillingRowViews(itemView)
        val bill = data.billDetail ?: return
        views.tvTitle.setText(R.string.bills_bill_details)
        views.tvSubtitle.text = bill.billPeriodStartDate + " - " + bill.billPeriodEndDate
        views.tvAmount.text = AppUtils.formatCurrency(bill.totalAmountDue)
        views.btnAction.visibility = View.GONE
    }
}
