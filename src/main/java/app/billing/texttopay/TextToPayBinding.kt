package app.billing.texttopay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelnelio.scm.R

/**
 * Views of the text to pay screen (layout fragment_text_to_pay_status): the card offering the
 * enrollment (cardBinding) and the card of the enrollment the account has (formBinding).
 */
class TextToPayBinding(val root: View) {
    val cardBinding = NotEnrolledCard(root.findViewById<View>(R.id.cardNotEnrolled)!!)
    val formBinding = EnrolledCard(root.findViewById<View>(R.id.cardEnrolled)!!)

    /** The offer to enroll. */
    class NotEnrolledCard(val root: View) {
        val tvAccountNumber: TextView = root.findViewById<TextView>(R.id.tvAccountNumber)!!
        val clNotEnrolled: ViewGroup = root.findViewById<ViewGroup>(R.id.clNotEnrolled)!!
        val btnEnroll: View = root.findViewById<View>(R.id.btnEnroll)!!
    }

    /** The enrollment: status, notice, amount due, phone number and payment method, and its menu. */
    class EnrolledCard(val root: View) {
        val tvAccountNumber: TextView = root.findViewById<TextView>(R.id.tvAccountNumber)!!
        val headerView: View = root.findViewById<View>(R.id.headerView)!!
        val menuIcon: View = root.findViewById<View>(R.id.menuIcon)!!
        val switchField: TextView = root.findViewById<TextView>(R.id.tvStatus)!!
        val spinnerField: TextView = root.findViewById<TextView>(R.id.tvNotice)!!
        val footerView: View = root.findViewById<View>(R.id.footerView)!!
        val firstField = Field(root.findViewById<View>(R.id.firstField)!!)
        val secondField = Field(root.findViewById<View>(R.id.secondField)!!)
        val thirdField = Field(root.findViewById<View>(R.id.thirdField)!!)
    }

    /** One labelled value of the enrollment card. */
    class Field(val root: View) {
        val textView: TextView = root.findViewById<TextView>(R.id.tvValue)!!
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): TextToPayBinding =
            TextToPayBinding(inflater.inflate(R.layout.fragment_text_to_pay_status, parent, attach))
    }
}
