package billing.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText

/**
 * Views of the installment plan step (fragment_installment_request): the account card, the number
 * of installments, the balance and the request/cancel buttons.
 */
class InstallmentRequestBinding(val root: View) {
    val cardLayout: LinearLayout = root.findViewById<LinearLayout>(R.id.cardLayout)!!
    val installmentEnrollmentAccountTypeTxt: SCMTextView = root.findViewById<SCMTextView>(R.id.installmentEnrollmentAccountTypeTxt)!!
    val installmentEnrollmentAccNoTxt: SCMTextView = root.findViewById<SCMTextView>(R.id.installmentEnrollmentAccNoTxt)!!
    val edtPaymentsQuantity: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.edtPaymentsQuantity)!!
    val totalAmount: SCMTextView = root.findViewById<SCMTextView>(R.id.totalAmount)!!
    val rvBillDetail: RecyclerView = root.findViewById<RecyclerView>(R.id.rvBillDetail)!!
    /** Shown once an installment option is chosen: its count (tvValue) and amounts (rvBillDetail). */
    val clPaymentQuantityDetail: View = root.findViewById<View>(R.id.clPaymentQuantityDetail)!!
    val tvValue: TextView = root.findViewById<TextView>(R.id.tvValue)!!
    val primaryButtonLayout = InstallmentButtonsBinding(root)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): InstallmentRequestBinding =
            InstallmentRequestBinding(inflater.inflate(R.layout.fragment_installment_request, parent, attachToParent))
    }
}
