package billing.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the bill summary screen (fragment_bill_summary).
 */
class BillSummaryBinding(val root: ScrollView) {
    val tvInvoiceNumber: SCMTextView = root.findViewById<SCMTextView>(R.id.tvInvoiceNumber)!!
    val tvBillDate: SCMTextView = root.findViewById<SCMTextView>(R.id.tvBillDate)!!
    val tvDueDate: SCMTextView = root.findViewById<SCMTextView>(R.id.tvDueDate)!!
    val tvBillPeriod: SCMTextView = root.findViewById<SCMTextView>(R.id.tvBillPeriod)!!
    val tvPreviousBalance: SCMTextView = root.findViewById<SCMTextView>(R.id.tvPreviousBalance)!!
    val tvPaymentReceived: SCMTextView = root.findViewById<SCMTextView>(R.id.tvPaymentReceived)!!
    val tvCurrentCharges: SCMTextView = root.findViewById<SCMTextView>(R.id.tvCurrentCharges)!!
    val tvLateCharges: SCMTextView = root.findViewById<SCMTextView>(R.id.tvLateCharges)!!
    val tvTotalAmountDue: SCMTextView = root.findViewById<SCMTextView>(R.id.tvTotalAmountDue)!!
    val btnViewBill: SCMButton = root.findViewById<SCMButton>(R.id.btnViewBill)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BillSummaryBinding =
            BillSummaryBinding(inflater.inflate(R.layout.fragment_bill_summary, parent, attachToParent) as ScrollView)
    }
}
