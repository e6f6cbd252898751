package app.layout

import android.view.View
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the extension amount summary (layout_amount_summary, included as @id/amount): the
 * amount and what it covers, the due date and the date it is extended to.
 */
class AmountSummaryBinding(val root: View) {
    val amountLabel: SCMTextView = root.findViewById<SCMTextView>(R.id.amountLabel)!!
    val amountValue: SCMTextView = root.findViewById<SCMTextView>(R.id.amountValue)!!
    val dueDateText: SCMTextView = root.findViewById<SCMTextView>(R.id.dueDateText)!!
    val extensionDateText: SCMTextView = root.findViewById<SCMTextView>(R.id.extensionDateText)!!

    companion object {
        @JvmStatic
        fun bind(view: View): AmountSummaryBinding = AmountSummaryBinding(view)
    }
}
