package billing.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the bill payment's details step (layout fragment_make_payment): the guest's account
 * rows, the bill's rows (window, due date, balance), the payment date and method, the guest's name
 * and contact row, and the buttons.
 */
class MakePaymentBinding(val root: View) {
    val clSourceNameLayout = PaymentRow(root.findViewById<ConstraintLayout>(R.id.clSourceNameLayout)!!)
    val clLocationNumberLayout = PaymentRow(root.findViewById<ConstraintLayout>(R.id.clLocationNumberLayout)!!)
    val clAmountDueLayout = PaymentRow(root.findViewById<ConstraintLayout>(R.id.clAmountDueLayout)!!)
    val clPaymentWindow = PaymentRow(root.findViewById<ConstraintLayout>(R.id.clPaymentWindow)!!)
    val clDueDate = PaymentRow(root.findViewById<ConstraintLayout>(R.id.clDueDate)!!)
    val clAccountBalanceLayout = PaymentRow(root.findViewById<ConstraintLayout>(R.id.clAccountBalanceLayout)!!)
    val clNextPayment = PaymentRow(root.findViewById<ConstraintLayout>(R.id.clNextPayment)!!)
    val clContactInformation: View = root.findViewById<View>(R.id.clContactInformation)!!
    val paymentMethodLayout = PaymentMethodRow(root.findViewById<View>(R.id.paymentMethodLayout)!!)
    val tvFirstNameLabel: TextView = root.findViewById<TextView>(R.id.tvFirstNameLabel)!!
    val tvFirstName: TextView = root.findViewById<TextView>(R.id.tvFirstName)!!
    val tvLastNameLabel: TextView = root.findViewById<TextView>(R.id.tvLastNameLabel)!!
    val tvLastName: TextView = root.findViewById<TextView>(R.id.tvLastName)!!
    val accountPaymentButtons = Buttons(root.findViewById<View>(R.id.accountPaymentButtons)!!)

    /** The payment date row, as the date picker names it. */
    val paymentDateLayout: PaymentRow get() = clNextPayment

    /** The add-payment-method text, as the date picker names it. */
    val addPaymentMethod: AddMethod get() = AddMethod(paymentMethodLayout.tvAddPaymentMethod)

    /** A labelled value with an arrow (R.id.module_text_view4 the label, network_request_text_view2 the arrow). */
    class PaymentRow(val root: ConstraintLayout) {
        val labelText: TextView = root.findViewById<TextView>(R.id.module_text_view4)!!
        val valueText: SCMTextView = root.findViewById<SCMTextView>(R.id.valueText)!!
        val itvRightArrow: TextView = root.findViewById<TextView>(R.id.network_request_text_view2)!!

        /** The value, as the date picker names it. */
        val tvPaymentDate: SCMTextView get() = valueText
    }

    /** The payment method row: the add-method text, or the chosen method with its icon. */
    class PaymentMethodRow(val root: View) {
        val tvPaymentMethodLabel: TextView = root.findViewById<TextView>(R.id.tvPaymentMethodLabel)!!
        val tvAddPaymentMethod: SCMTextView = root.findViewById<SCMTextView>(R.id.tvAddPaymentMethod)!!
        val itvRightArrowPaymentMethod: View = root.findViewById<View>(R.id.itvRightArrowPaymentMethod)!!
        val rlPaymentMethod: View = root.findViewById<View>(R.id.rlPaymentMethod)!!
        val icCardType: ImageView = root.findViewById<ImageView>(R.id.icCardType)!!
        val tvPaymentMethod: TextView = root.findViewById<TextView>(R.id.tvPaymentMethod)!!
        val tvPaymentMethodDetail: TextView = root.findViewById<TextView>(R.id.tvPaymentMethodDetail)!!
        val tvSubPaymentMethod: TextView = root.findViewById<TextView>(R.id.tvSubPaymentMethod)!!
        val endIcon: IconTextView = root.findViewById<IconTextView>(R.id.endIcon)!!
    }

    class AddMethod(val root: SCMTextView)

    class Buttons(val root: View) {
        val btnSaveAccount: Button = root.findViewById<Button>(R.id.btnSaveAccount)!!
        val btnPayNow: Button = root.findViewById<Button>(R.id.btnPayNow)!!
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): MakePaymentBinding =
            MakePaymentBinding(inflater.inflate(R.layout.fragment_make_payment, parent, attach))
    }
}
