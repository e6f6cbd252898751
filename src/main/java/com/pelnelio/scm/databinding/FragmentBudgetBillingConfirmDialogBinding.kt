package com.pelnelio.scm.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the budget billing confirmation sheet (fragment_budget_billing_confirm_dialog): the
 * budget amount, its description, the agreement box and the confirm/cancel buttons.
 */
class FragmentBudgetBillingConfirmDialogBinding(val root: View) {
    val container: LinearLayout = root.findViewById<LinearLayout>(R.id.container)!!
    val tvDescription: SCMTextView = root.findViewById<SCMTextView>(R.id.tvDescription)!!
    val tvAmount: SCMTextView = root.findViewById<SCMTextView>(R.id.tvAmount)!!
    val layoutAgreement = Agreement(root)
    val layoutButtons = Buttons(root)

    /** The agreement row. */
    class Agreement(root: View) {
        val cbAgreement: SCMCheckBox = root.findViewById<SCMCheckBox>(R.id.cbAgreement)!!
        val tvAgreement: SCMTextView = root.findViewById<SCMTextView>(R.id.tvAgreement)!!
    }

    /** The sheet's buttons. */
    class Buttons(root: View) {
        val btnConfirm: SCMButton = root.findViewById<SCMButton>(R.id.btnConfirm)!!
        val btnCancel: SCMButton = root.findViewById<SCMButton>(R.id.btnCancel)!!
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentBudgetBillingConfirmDialogBinding =
            FragmentBudgetBillingConfirmDialogBinding(
                inflater.inflate(R.layout.fragment_budget_billing_confirm_dialog, parent, attachToParent)
            )
    }
}
