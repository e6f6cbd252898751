package app.account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.pelnelio.scm.R
import payments.ButtonBinding

/**
 * Views of the AutoPay enrollment's details step (layout fragment_auto_pay_details): the step's
 * header, the description, the paying method ([paymentMethodSelector]), the payment day, the note
 * and the buttons ([buttonsLayout]: btnPrimary, btnSecondary).
 */
class AutoPayEnrollBinding(val root: View) {
    val headerLayout = Header(root.findViewById<View>(R.id.headerLayout)!!)
    val llLabelDescription: View = root.findViewById<View>(R.id.llLabelDescription)!!
    val tvLabelDescription: TextView = root.findViewById<TextView>(R.id.tvLabelDescription)!!
    val itvAutoPayInfo: View = root.findViewById<View>(R.id.itvAutoPayInfo)!!
    val paymentMethodSelector = PaymentMethodSelector(root.findViewById<View>(R.id.paymentMethodSelector)!!)

    /** The payment method row under the name its click listener uses (PaymentMethodClickListener). */
    val methodSelector: PaymentMethodSelector get() = paymentMethodSelector
    val clAutoPayDate: View = root.findViewById<View>(R.id.clAutoPayDate)!!
    val tvSelectedOption: TextView = root.findViewById<TextView>(R.id.tvSelectedOption)!!
    val tvAutoPayNote: TextView = root.findViewById<TextView>(R.id.tvAutoPayNote)!!
    val buttonsLayout = ButtonBinding(root.findViewById<View>(R.id.buttonsLayout)!!)

    class Header(val root: View) {
        val tvTitle: TextView = root.findViewById<TextView>(R.id.tvTitle)!!
        val tvSubtitle: TextView = root.findViewById<TextView>(R.id.tvSubtitle)!!
        val itvInfo: View = root.findViewById<View>(R.id.itvInfo)!!
    }

    /** The paying method: the add-method text, or the chosen method with its icon and default badge. */
    class PaymentMethodSelector(val root: View) {
        val tvPaymentMethodTitle: TextView = root.findViewById<TextView>(R.id.tvPaymentMethodTitle)!!
        val tvAddPaymentMethod: TextView = root.findViewById<TextView>(R.id.tvAddPaymentMethod)!!
        val itvRightArrowPaymentMethod: View = root.findViewById<View>(R.id.itvRightArrowPaymentMethod)!!
        val rlPaymentMethod: View = root.findViewById<View>(R.id.rlPaymentMethod)!!
        val icCardType: ImageView = root.findViewById<ImageView>(R.id.icCardType)!!
        val tvPaymentMethodName: TextView = root.findViewById<TextView>(R.id.tvPaymentMethodName)!!
        val tvPaymentMethodDetail: TextView = root.findViewById<TextView>(R.id.tvPaymentMethodDetail)!!
        val tvDefault: TextView = root.findViewById<TextView>(R.id.tvDefault)!!
        val itvChange: TextView = root.findViewById<TextView>(R.id.itvChange)!!

        /** The icon that shows whether the method list is open (AutoPayFragment2.onPaymentMethodSelected). */
        val arrowIcon: TextView get() = itvChange
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): AutoPayEnrollBinding =
            AutoPayEnrollBinding(inflater.inflate(R.layout.fragment_auto_pay_details, parent, attach))
    }
}
