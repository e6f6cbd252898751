package app.dornetor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

/** Views of the payment center's home (layout fragment_payment_center): the grid of payment options. */
class PaymentCenterBinding(val root: RecyclerView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            PaymentCenterBinding(inflater.inflate(R.layout.fragment_payment_center, parent, attach) as RecyclerView)
    }
}

/** Views of the payment center's information card (layout fragment_payment_center_info). */
class PaymentCenterInfoBinding(val root: View) {
    val container: ViewGroup = root.findViewById<ViewGroup>(R.id.container)!!
    val iconText: TextView = root.findViewById<TextView>(R.id.iconText)!!
    val image: ImageView = root.findViewById<ImageView>(R.id.image)!!
    val layout: View = root.findViewById<View>(R.id.layout)!!
    val titleText: TextView = root.findViewById<TextView>(R.id.titleText)!!
    val bodyText: TextView = root.findViewById<TextView>(R.id.bodyText)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            PaymentCenterInfoBinding(inflater.inflate(R.layout.fragment_payment_center_info, parent, false))
    }
}

/** Views of the pay-by-text help (layout fragment_pay_by_text). */
class PayByTextBinding(val root: View) {
    val container: View = root.findViewById<View>(R.id.container)!!
    val titleIcon: TextView = root.findViewById<TextView>(R.id.titleIcon)!!
    val illustrationImage: ImageView = root.findViewById<ImageView>(R.id.illustrationImage)!!
    val helpCard: View = root.findViewById<View>(R.id.helpCard)!!
    val titleText: TextView = root.findViewById<TextView>(R.id.titleText)!!
    val descriptionText: TextView = root.findViewById<TextView>(R.id.descriptionText)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            PayByTextBinding(inflater.inflate(R.layout.fragment_pay_by_text, parent, false))
    }
}

/** Views of the pay-in-person card (layout fragment_pay_in_person). */
class PayInPersonBinding(val root: View) {
    val container: View = root.findViewById<View>(R.id.container)!!
    val cardView: View = root.findViewById<View>(R.id.cardView)!!
    val titleText: TextView = root.findViewById<TextView>(R.id.titleText)!!
    val descriptionText: TextView = root.findViewById<TextView>(R.id.descriptionText)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            PayInPersonBinding(inflater.inflate(R.layout.fragment_pay_in_person, parent, attach))
    }
}

/** Views of the pay-by-phone card (layout fragment_pay_by_phone). */
class PayByPhoneBinding(val root: View) {
    val container: View = root.findViewById<View>(R.id.container)!!
    val rootLayout: View = root.findViewById<View>(R.id.rootLayout)!!
    val titleText: TextView = root.findViewById<TextView>(R.id.titleText)!!
    val bodyText: TextView = root.findViewById<TextView>(R.id.bodyText)!!
    val cardLayout: View = root.findViewById<View>(R.id.cardLayout)!!
    val amountLayout: TextView = root.findViewById<TextView>(R.id.amountLayout)!!
    val footerText: TextView = root.findViewById<TextView>(R.id.footerText)!!
    val linkText: TextView = root.findViewById<TextView>(R.id.linkText)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            PayByPhoneBinding(inflater.inflate(R.layout.fragment_pay_by_phone, parent, attach))
    }
}
