package app.billing.home

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMProgressBar
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the dashboard's billing card (item_home_billing): the amount and due date of the
 * current bill, its pay and view buttons, the no-bill state and the loader.
 */
class ItemHomeBillingBinding(val root: View) {
    val titleText: SCMTextView = root.findViewById<SCMTextView>(R.id.titleText)!!
    val cvNoBillingData: MaterialCardView = root.findViewById<MaterialCardView>(R.id.cvNoBillingData)!!
    val clBillingData: ConstraintLayout = root.findViewById<ConstraintLayout>(R.id.clBillingData)!!
    val groupContent: Group = root.findViewById<Group>(R.id.groupContent)!!
    val tvAmount: SCMTextView = root.findViewById<SCMTextView>(R.id.tvAmount)!!
    val tvDueDate: SCMTextView = root.findViewById<SCMTextView>(R.id.tvDueDate)!!
    val btnPayBill: SCMButton = root.findViewById<SCMButton>(R.id.btnPayBill)!!
    val btnViewBill: SCMButton = root.findViewById<SCMButton>(R.id.btnViewBill)!!
    val loader: SCMProgressBar = root.findViewById<SCMProgressBar>(R.id.loader)!!

    companion object {
        fun bind(view: View): ItemHomeBillingBinding = ItemHomeBillingBinding(view)
    }
}
