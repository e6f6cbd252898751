package app.billing.module

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapterdelegate.DelegatedAdapter
import app.payment.model.ScheduledPaymentItem
import app.util.AppUtils
import billing.payment.PayAccountDetail
import com.pelnelio.scm.R

/**
 * The rows of the scheduled payments list (item_billing_row): date and account, amount, and a
 * cancel button that hands the row's payment to [onMakePaymentClick]; a tap on the row goes to
 * [onViewBillClick].
 */
interface ScheduledPaymentListener : DelegatedAdapter.RowBinder {
    fun onMakePaymentClick(data: ScheduledPaymentItem, contractAccount: PayAccountDetail)
    fun onViewBillClick(data: ScheduledPaymentItem, contractAccount: PayAccountDetail)

    override fun isForItem(item: Any?): Boolean = item is PaymentDataModuleData

    override fun createRow(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.item_billing_row, parent, false)

    override fun bindRow(row: View, item: Any?, position: Int) {
        val data = (item as PaymentDataModuleData).paymentData
        val account = PayAccountDetail(data.accountNumber, data.amount)
        val views = BillingRowViews(row)
        views.tvTitle.text = AppUtils.reformatDate(data.scheduleDate, "yyyy-MM-dd'T'HH:mm:ss", "MMMM dd, yyyy")
        views.tvSubtitle.text = data.accountNumber
        views.tvAmount.text = AppUtils.formatCurrency(data.amount)
        views.btnAction.visibility = View.VISIBLE
        views.btnAction.setText(R.string.cancel_payment)
        views.btnAction.setOnClickListener { onMakePaymentClick(data, account) }
        row.setOnClickListener { onViewBillClick(data, account) }
    }
}
