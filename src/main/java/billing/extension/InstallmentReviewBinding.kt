package billing.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the installment plan review step (fragment_installment_review): the installments, their
 * count, the total and the continue/cancel buttons.
 */
class InstallmentReviewBinding(val root: View) {
    val rvBillDetail: RecyclerView = root.findViewById<RecyclerView>(R.id.rvBillDetail)!!
    val count: SCMTextView = root.findViewById<SCMTextView>(R.id.count)!!
    val amount: SCMTextView = root.findViewById<SCMTextView>(R.id.amountValue)!!
    val primaryButtonLayout = InstallmentButtonsBinding(root)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): InstallmentReviewBinding =
            InstallmentReviewBinding(inflater.inflate(R.layout.fragment_installment_review, parent, attachToParent))
    }
}
