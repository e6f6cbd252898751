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
        views.tvTitle.text = data.scheduleDate
        views.tvSubtitle.text = data.accountNumber
        views.tvAmount.text = AppUtils.formatCurrency(data.amount)
        views.btnAction.visibility = View.VISIBLE
        views.btnAction.setText(R.string.cancel_payment)
        views.btnAction.setOnClickListener { onMakePaymentClick(data, account) }
        row.setOnClickListener { onViewBillClick(data, account) }
    }
}

/** The billing service's account balance check of a guest payment (answered as VERIFY_ACCOUNT). */
internal const val ACCOUNT_BALANCE_URL = "https://billing-prod.example/billingService/api/1/bill/balance"

/**
 * Checks the account a guest pays for and asks for its balance: [tokenDetail] (from the account
 * validation) authorises the request and [utilityId] names the utility, as for the current bill
 * of a guest; the answer arrives on PaymentViewModel.accountResponseLiveData.
 */
internal fun app.network2.BillingRequests.verifyAccount(accountNumber: String, tokenDetail: app.common.TokenDetail, utilityId: String) {
    val payload = HashMap<String, Any?>()
    payload["accountNumber"] = accountNumber
    val headers = HashMap<String, Any?>()
    if (!app.util.SessionManager.isLoggedIn()) {
        headers["Authorization"] = AppUtils.buildAuthHeader(tokenDetail.accessToken)
        if (AppUtils.isNotNullOrEmpty(utilityId)) headers["uid"] = utilityId
    }
    sendPost(ACCOUNT_BALANCE_URL, "VERIFY_ACCOUNT", payload, headers = headers)
}
