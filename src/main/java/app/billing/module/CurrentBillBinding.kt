package app.billing.module

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the current bill card (item_current_bill): the amount and due date (AutoPay status
 * texts), the pay and AutoPay buttons, and the discount options the account may get.
 */
class CurrentBillBinding(val root: View) {
    val textView: SCMTextView = root.findViewById<SCMTextView>(R.id.textView)!!
    val groupView: SCMTextView = root.findViewById<SCMTextView>(R.id.groupView)!!
    val cvNoBillingData: MaterialCardView = root.findViewById<MaterialCardView>(R.id.cvNoBillingData)!!
    val clBillingData: ConstraintLayout = root.findViewById<ConstraintLayout>(R.id.clBillingData)!!
    val groupContent: Group = root.findViewById<Group>(R.id.groupContent)!!
    val autoPayStatusText: SCMTextView = root.findViewById<SCMTextView>(R.id.autoPayStatusText)!!
    val autoPayMessageText: SCMTextView = root.findViewById<SCMTextView>(R.id.autoPayMessageText)!!
    val btnPayBill: SCMButton = root.findViewById<SCMButton>(R.id.btnPayBill)!!
    val btnEnrollAutoPay: SCMButton = root.findViewById<SCMButton>(R.id.btnEnrollAutoPay)!!
    val switchField = SwitchField(root.findViewById<View>(R.id.switchField)!!)
    val rcvReceivingDiscount: RecyclerView = root.findViewById<RecyclerView>(R.id.rcvReceivingDiscount)!!

    /** The header of the discount options. */
    class SwitchField(val root: View)

    companion object {
        @JvmStatic
        fun bind(view: View): CurrentBillBinding = CurrentBillBinding(view)
    }
}
