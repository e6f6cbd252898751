package billing.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.base.BaseFragment
import app.base.FunctionObserver
import app.base.ToolbarConfig
import app.payment.model.BillSummary
import app.payment.model.PaymentDetails
import app.payment.viewmodel.BillingHistoryViewModel
import app.result.Resource
import app.error2.ApiErrorDetails
import app.util.AppUtils
import app.util.SessionManager
import app.util.UiHelper
import com.pelnelio.scm.R

/**
 * Summary of one past bill (module BILL_SUMMARY), opened from a row of the billing history: its
 * dates and charges, and its PDF.
 */
class BillSummaryFragment : BaseFragment() {
    val viewModel: BillingHistoryViewModel by viewModels()
    var billSummary: BillSummary? = null
    private var binding: BillSummaryBinding? = null

    /** The bill row the screen was opened for. */
    private val bill: PaymentDetails?
        get() = arguments?.getParcelable("com.pelnelio.scm.BILLING_HISTORY")

    fun fetchBillSummary() {
        val row = bill ?: return
        hideKeyboard()
        // The row keeps the account number in name and the invoice id in state.
        viewModel.fetchBillSummary(row.name, row.state)
    }

    fun fetchBillPdf() {
        val summary = billSummary ?: return
        hideKeyboard()
        viewModel.fetchBillPdf(summary.accountNo, summary.premise, summary.identifier)
    }

    fun bindBillSummary() {
        val summary = billSummary ?: return
        val b = binding ?: return
        b.tvInvoiceNumber.text = summary.displayNumber
        b.tvBillDate.text = AppUtils.reformatDate(summary.billDate, "MM-dd-yyyy", "MMMM dd, yyyy")
        b.tvDueDate.text = AppUtils.reformatDate(summary.dueDate, "MM-dd-yyyy", "MMMM dd, yyyy")
        b.tvBillPeriod.text = summary.billPeriod
        b.tvPreviousBalance.text = AppUtils.formatCurrency(summary.previousBalance)
        b.tvPaymentReceived.text = AppUtils.formatCurrency(summary.paymentReceived)
        b.tvCurrentCharges.text = AppUtils.formatCurrency(summary.currentCharges)
        b.tvLateCharges.text = AppUtils.formatCurrency(summary.lateCharges)
        b.tvTotalAmountDue.text = AppUtils.formatCurrency(summary.totalAmountDue)
        AppUtils.show(b.btnViewBill)
    }

    /** Logs whether the bill PDF could be shown (1) or not (0). */
    fun trackViewBillPdf(successCode: Int) {
        trackEvent(
            "Billing", "Billing & Payment History", "View Bill PDF",
            "Viewed Bill PDF for Invoice number <${billSummary?.displayNumber.orEmpty()}>",
            SessionManager.generateSessionId(), successCode
        )
    }

    override fun observeViewModel() {
        viewModel.billSummary.observe(this, FunctionObserver(9, BillSummaryObserver(this, 0)))
        viewModel.billPdf.observe(this, FunctionObserver(9, BillSummaryObserver(this, 1)))
        viewModel.errorLiveData.observe(this) { resource: Resource<ApiErrorDetails> ->
            dismissDialog()
            resource.data?.let { UiHelper.showAlertDialog(it.message, requireActivity()) }
        }
    }

    override fun getBottomSheetConfig(): ToolbarConfig? =
        createToolbarDialog(getString(R.string.bills_bill_summary_title))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = BillSummaryBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.btnViewBill.setOnClickListener { fetchBillPdf() }
        AppUtils.hide(binding!!.btnViewBill)
        fetchBillSummary()
    }
}
