package app.billing.texttopay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton

/**
 * Views of the text to pay enrollment step (layout fragment_text_to_pay_enroll): the header, the
 * mobile number field, the payment method row and the submit / cancel buttons.
 */
class TextToPayEnrollBinding(val root: View) {
    val clHeader: View = root.findViewById<View>(R.id.clHeader)!!
    val eltPhoneNumber: View = root.findViewById<View>(R.id.eltPhoneNumber)!!
    val layoutPaymentMethod = PaymentMethodRow(root.findViewById<View>(R.id.layoutPaymentMethod)!!)
    val layoutButtons = Buttons(root.findViewById<View>(R.id.layoutButtons)!!)

    /** The payment method row: the chosen method, or the prompt to choose or add one. */
    class PaymentMethodRow(val root: View) {
        val tvPaymentMethodTitle: TextView = root.findViewById<TextView>(R.id.tvPaymentMethodTitle)!!
        val tvPaymentMethod: TextView = root.findViewById<TextView>(R.id.tvPaymentMethod)!!
        val itvRightArrowPaymentMethod: TextView = root.findViewById<TextView>(R.id.itvRightArrowPaymentMethod)!!
        val rlPaymentMethod: View = root.findViewById<View>(R.id.rlPaymentMethod)!!
        val icCardType: ImageView = root.findViewById<ImageView>(R.id.icCardType)!!
        val tvPaymentMethodName: TextView = root.findViewById<TextView>(R.id.tvPaymentMethodName)!!
        val tvPaymentMethodDetail: TextView = root.findViewById<TextView>(R.id.tvPaymentMethodDetail)!!
        val tvDefaultTag: TextView = root.findViewById<TextView>(R.id.tvDefaultTag)!!
    }

    /** Submit (go to the review) and cancel. */
    class Buttons(val root: View) {
        val btnSubmit: SCMButton = root.findViewById<SCMButton>(R.id.btnSubmit)!!
        val btnCancel: SCMButton = root.findViewById<SCMButton>(R.id.btnCancel)!!
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): TextToPayEnrollBinding =
            TextToPayEnrollBinding(inflater.inflate(R.layout.fragment_text_to_pay_enroll, parent, attach))
    }
}
