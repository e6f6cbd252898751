package transaction.status

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

/**
 * Views of the payment result sheet (layout fragment_payment_success): its toolbar, the status icon
 * and line, the transaction id and message, the summary rows, and the print and action buttons.
 */
class PaymentSuccessBinding(val root: View) {
    val statusIcon: TextView = root.findViewById<TextView>(R.id.statusIcon)!!
    val statusText: TextView = root.findViewById<TextView>(R.id.statusText)!!
    val tvTransactionID: TextView = root.findViewById<TextView>(R.id.tvTransactionID)!!
    val tvMessage: TextView = root.findViewById<TextView>(R.id.tvMessage)!!
    val itemsList: RecyclerView = root.findViewById<RecyclerView>(R.id.itemsList)!!
    val printButton: Button = root.findViewById<Button>(R.id.printButton)!!
    val actionButton: Button = root.findViewById<Button>(R.id.actionButton)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): PaymentSuccessBinding =
            PaymentSuccessBinding(inflater.inflate(R.layout.fragment_payment_success, parent, attach))
    }
}
