package app.binding2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ButtonsBinding
import app.network.NetworkRequestHandler
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * The views of the review step (layout fragment_review_details) that
 * accountselector.ReviewDetailsFragment binds.
 */
class FragmentReviewDetailsBinding(val root: View) {
    val clTextToPayHeader: View = root.findViewById<View>(R.id.clTextToPayHeader)!!
    val llAutoPayLabelDescription: View = root.findViewById<View>(R.id.llAutoPayLabelDescription)!!
    val tvLabelDescription: SCMTextView = root.findViewById<SCMTextView>(R.id.tvLabelDescription)!!
    val llPreLoginAccountInfo: View = root.findViewById<View>(R.id.llPreLoginAccountInfo)!!
    val layoutAccountNumber = LabelValueBinding(root.findViewById<View>(R.id.layoutAccountNumber)!!)
    val layoutCustomerName = LabelValueBinding(root.findViewById<View>(R.id.layoutCustomerName)!!)
    val layoutAmountDue = LabelValueBinding(root.findViewById<View>(R.id.layoutAmountDue)!!)
    val rvReviewDetails: RecyclerView = root.findViewById<RecyclerView>(R.id.rvReviewDetails)!!
    val layoutTransactionFee: View = root.findViewById<View>(R.id.layoutTransactionFee)!!
    val tvTransactionFeeTitle: SCMTextView = root.findViewById<SCMTextView>(R.id.tvTransactionFeeTitle)!!
    val tvTransactionFeeDescription: SCMTextView = root.findViewById<SCMTextView>(R.id.tvTransactionFeeDescription)!!
    val layoutBankDisclaimer: View = root.findViewById<View>(R.id.layoutBankDisclaimer)!!
    val cbEnrollPaperless: SCMCheckBox = root.findViewById<SCMCheckBox>(R.id.cbEnrollPaperless)!!
    val layoutAgreement = AgreementBinding(root.findViewById<View>(R.id.layoutAgreement)!!)
    val layoutButtons = ButtonsBinding(root.findViewById<View>(R.id.layoutButtons)!!)

    /** The optional checkbox row (layout layout_review_option) that must be ticked while shown. */
    val optionControl = NetworkRequestHandler.bindCheckboxLayout(root.findViewById<View>(R.id.optionControl)!!)

    /** A label and its value (layout item_review_label_value). */
    class LabelValueBinding(val root: View) {
        val tvLabel: SCMTextView = root.findViewById<SCMTextView>(R.id.tvLabel)!!
        val tvValue: SCMTextView = root.findViewById<SCMTextView>(R.id.tvValue)!!
    }

    /** The terms block (layout layout_review_agreement). */
    class AgreementBinding(val root: View) {
        val tvAgreement: SCMTextView = root.findViewById<SCMTextView>(R.id.tvAgreement)!!
        val llAgreement: View = root.findViewById<View>(R.id.llAgreement)!!
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentReviewDetailsBinding =
            FragmentReviewDetailsBinding(inflater.inflate(R.layout.fragment_review_details, parent, attachToParent))
    }
}
