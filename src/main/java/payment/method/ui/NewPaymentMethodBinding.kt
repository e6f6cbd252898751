package payment.method.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.pelnelio.scm.R

/**
 * Views of the new payment method screen (layout fragment_new_payment_method): the method type
 * buttons (card, bank, Google Pay) in their toggle group, the chosen type's row (icon and title) and
 * the container of the type's form.
 */
class NewPaymentMethodBinding(val root: View) {
    val subtitleView: TextView = root.findViewById<TextView>(R.id.subtitleView)!!
    val toggleScrollView: View = root.findViewById<View>(R.id.toggleScrollView)!!
    val dividerView: MaterialButtonToggleGroup = root.findViewById<MaterialButtonToggleGroup>(R.id.dividerView)!!
    val btnCard: MaterialButton = root.findViewById<MaterialButton>(R.id.btnCard)!!
    val btnBank: MaterialButton = root.findViewById<MaterialButton>(R.id.btnBank)!!
    val btnGpay: MaterialButton = root.findViewById<MaterialButton>(R.id.btnGpay)!!
    val rlPaymentMethod: View = root.findViewById<View>(R.id.rlPaymentMethod)!!
    val bottomBar: ImageView = root.findViewById<ImageView>(R.id.methodIcon)!!
    val titleView: TextView = root.findViewById<TextView>(R.id.titleView)!!
    /** The expand arrow of the method row (down while the method list is closed). */
    val actionView: androidx.appcompat.widget.AppCompatImageView = root.findViewById<androidx.appcompat.widget.AppCompatImageView>(R.id.actionView)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): NewPaymentMethodBinding =
            NewPaymentMethodBinding(inflater.inflate(R.layout.fragment_new_payment_method, parent, attach))
    }
}
