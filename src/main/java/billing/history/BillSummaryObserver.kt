/*
 * Handles a result delivered to a BillSummaryFragment, choosing what to do by the branch index
 * fixed at construction. Index 0 stores and binds a loaded bill summary. Any other index reads a
 * content payload and either opens its PDF, labelled with the stored summary's display number, or
 * tells the user no PDF is available.
 */
package billing.history

import app.payment.model.BillSummary
import app.payment.model.ContentPayload
import app.result.Resource
import app.util.AppUtils
import app.util.SupportLinks
import app.util.UiHelper
import com.pelnelio.scm.R

class BillSummaryObserver(owner: BillSummaryFragment, branchIndex: Int) : (Any?) -> Unit {
    private val branchIndex: Int = branchIndex
    private val owner: BillSummaryFragment = owner

    /**
     * The result must be a Resource or the cast throws. When its data is null, nothing happens and
     * dismissDialog is not called.
     */
    override fun invoke(result: Any?) {
        when (branchIndex) {
            0 -> {
                val resource = result as Resource<*>
                val billSummary = resource.data as BillSummary?
                if (billSummary != null) {
                    owner.dismissDialog()
                    owner.billSummary = billSummary
                    owner.bindBillSummary()
                }
            }
            else -> {
                val resource = result as Resource<*>
                val contentPayload = resource.data as ContentPayload?
                if (contentPayload == null) {
                    return
                }
                owner.dismissDialog()
                // nullToEmpty turns a null pdfId into an empty string, so null and empty ids both
                // track 0 and show the not-available alert.
                if (AppUtils.nullToEmpty(contentPayload.pdfId).length > 0) {
                    owner.trackViewBillPdf(1)
                    val context = owner.requireContext()
                    val fileName = contentPayload.pdfId
                    val billSummary = owner.billSummary
                    SupportLinks.helper.openPdfDocument(context, fileName, AppUtils.nullToEmpty(billSummary?.displayNumber))
                } else {
                    owner.trackViewBillPdf(0)
                    val s = owner.formatResourceStrings(R.string.msg_bill_pdf_not_available, R.string.msg_bill_pdf_not_available_1)
                    UiHelper.showAlertDialog(s, owner.requireActivity())
                }
            }
        }
    }
}
