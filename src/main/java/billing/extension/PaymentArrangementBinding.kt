package billing.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the payment arrangements screen (fragment_payment_arrangement): the payment extension
 * card and the installment plan card, each with its eligible and not-eligible panels.
 */
class PaymentArrangementBinding(val root: View) {
    val cvPaymentExtension: MaterialCardView = root.findViewById<MaterialCardView>(R.id.cvPaymentExtension)!!
    val tvExtensionDesc: SCMTextView = root.findViewById<SCMTextView>(R.id.tvExtensionDesc)!!
    val flEligibilityContainer: FrameLayout = root.findViewById<FrameLayout>(R.id.flEligibilityContainer)!!
    val llNotEligible: LinearLayout = root.findViewById<LinearLayout>(R.id.llNotEligible)!!
    val llEligible: LinearLayout = root.findViewById<LinearLayout>(R.id.llEligible)!!
    val contentBinding = ExtensionContent(root)

    val cvPaymentInstallment: MaterialCardView = root.findViewById<MaterialCardView>(R.id.cvPaymentInstallment)!!
    val tvInstallmentDesc: SCMTextView = root.findViewById<SCMTextView>(R.id.tvInstallmentDesc)!!
    val flInstallmentEligibilityContainer: FrameLayout = root.findViewById<FrameLayout>(R.id.flInstallmentEligibilityContainer)!!
    val llInstallmentNotEligible: LinearLayout = root.findViewById<LinearLayout>(R.id.llInstallmentNotEligible)!!
    val llInstallmentEligible: LinearLayout = root.findViewById<LinearLayout>(R.id.llInstallmentEligible)!!
    val hintText: SCMTextView = root.findViewById<SCMTextView>(R.id.hintText)!!
    val detailText: SCMTextView = root.findViewById<SCMTextView>(R.id.detailText)!!
    val unitText: SCMTextView = root.findViewById<SCMTextView>(R.id.unitText)!!
    val rcvInstallments: RecyclerView = root.findViewById<RecyclerView>(R.id.rcvInstallments)!!
    val llInstallmentStatus: LinearLayout = root.findViewById<LinearLayout>(R.id.llInstallmentStatus)!!
    val btnRequestInstallmentPlan: SCMButton = root.findViewById<SCMButton>(R.id.btnRequestInstallmentPlan)!!

    /** The eligible panel of the extension card. */
    class ExtensionContent(root: View) {
        val amountText: SCMTextView = root.findViewById<SCMTextView>(R.id.amountText)!!
        val ivPaymentAmount: IconTextView = root.findViewById<IconTextView>(R.id.ivPaymentAmount)!!
        val startDateText: SCMTextView = root.findViewById<SCMTextView>(R.id.startDateText)!!
        val endDateText: SCMTextView = root.findViewById<SCMTextView>(R.id.endDateText)!!
        val llExtensionStatus: LinearLayout = root.findViewById<LinearLayout>(R.id.llExtensionStatus)!!
        val groupedPaymentDetails: LinearLayout = root.findViewById<LinearLayout>(R.id.groupedPaymentDetails)!!
        val btnRequestExtension: SCMButton = root.findViewById<SCMButton>(R.id.btnRequestExtension)!!
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PaymentArrangementBinding =
            PaymentArrangementBinding(inflater.inflate(R.layout.fragment_payment_arrangement, parent, attachToParent))
    }
}
