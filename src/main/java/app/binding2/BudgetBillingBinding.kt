package app.binding2

import android.view.View
import android.widget.FrameLayout
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the budget billing screen (budget_billing): the account, the plan's description and the
 * enroll/unenroll button.
 */
class BudgetBillingBinding(val root: View) {
    val cvBudgetBilling: MaterialCardView = root.findViewById<MaterialCardView>(R.id.cvBudgetBilling)!!
    val tvBudgetTitle: SCMTextView = root.findViewById<SCMTextView>(R.id.tvBudgetTitle)!!
    val tvAccountType: SCMTextView = root.findViewById<SCMTextView>(R.id.tvAccountType)!!
    val tvServiceAccount: SCMTextView = root.findViewById<SCMTextView>(R.id.tvServiceAccount)!!
    val tvBudgetDescription: SCMTextView = root.findViewById<SCMTextView>(R.id.tvBudgetDescription)!!
    val tvEnrollDescription: SCMTextView = root.findViewById<SCMTextView>(R.id.tvEnrollDescription)!!
    val flEligibilityContainer: FrameLayout = root.findViewById<FrameLayout>(R.id.flEligibilityContainer)!!
    /** The monthly amount an eligible account would pay, inside flEligibilityContainer. */
    val tvEligibleAmount: SCMTextView = root.findViewById<SCMTextView>(R.id.tvEligibleAmount)!!
    val btnEEPEnrollUnEnroll: SCMButton = root.findViewById<SCMButton>(R.id.btnEEPEnrollUnEnroll)!!
    /** The info icons beside the plan's description and the enrollment text. */
    val firstIcon: com.pelnelio.scm.application.widget.IconTextView = root.findViewById<com.pelnelio.scm.application.widget.IconTextView>(R.id.itvBudgetInfo)!!
    val secondIcon: com.pelnelio.scm.application.widget.IconTextView = root.findViewById<com.pelnelio.scm.application.widget.IconTextView>(R.id.itvEnrollInfo)!!

    /** The enroll / unenroll button under the name the budget billing callbacks use. */
    val actionButton: SCMButton get() = btnEEPEnrollUnEnroll

    companion object {
        @JvmStatic
        fun bind(view: View): BudgetBillingBinding = BudgetBillingBinding(view)
    }
}
