package app.billing.module

import android.view.View
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of a billing list row (item_billing_row): title, subtitle, amount and an optional action.
 */
class BillingRowViews(view: View) {
    val tvTitle: SCMTextView = view.findViewById<SCMTextView>(R.id.tvRowTitle)!!
    val tvSubtitle: SCMTextView = view.findViewById<SCMTextView>(R.id.tvRowSubtitle)!!
    val tvAmount: SCMTextView = view.findViewById<SCMTextView>(R.id.tvRowAmount)!!
    val btnAction: SCMButton = view.findViewById<SCMButton>(R.id.btnRowAction)!!
}
