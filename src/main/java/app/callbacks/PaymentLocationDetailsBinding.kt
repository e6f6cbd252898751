package app.callbacks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.pelnelio.scm.R

/**
 * Views of the payment location sheet (layout fragment_payment_location_details): the location's
 * title, address and marker label, its phone and e-mail, the opening hours of each day, and the
 * emergency notice with its call button.
 */
class PaymentLocationDetailsBinding(val root: View) {
    val cardView: View = root.findViewById<View>(R.id.cardView)!!
    val txtTitle: TextView = root.findViewById<TextView>(R.id.txtTitle)!!
    val txtAddress: TextView = root.findViewById<TextView>(R.id.txtAddress)!!
    val txtServiceNo: TextView = root.findViewById<TextView>(R.id.txtServiceNo)!!
    val groupPhone: View = root.findViewById<View>(R.id.groupPhone)!!
    val txtPhone: TextView = root.findViewById<TextView>(R.id.txtPhone)!!
    val groupEmail: View = root.findViewById<View>(R.id.groupEmail)!!
    val txtEmail: TextView = root.findViewById<TextView>(R.id.txtEmail)!!
    val rowMonday = HoursRow(root.findViewById<View>(R.id.rowMonday)!!)
    val rowTuesday = HoursRow(root.findViewById<View>(R.id.rowTuesday)!!)
    val rowWednesday = HoursRow(root.findViewById<View>(R.id.rowWednesday)!!)
    val rowThursday = HoursRow(root.findViewById<View>(R.id.rowThursday)!!)
    val rowFriday = HoursRow(root.findViewById<View>(R.id.rowFriday)!!)
    val rowSaturday = HoursRow(root.findViewById<View>(R.id.rowSaturday)!!)
    val rowSunday = HoursRow(root.findViewById<View>(R.id.rowSunday)!!)
    val txtEmergencyOutage: TextView = root.findViewById<TextView>(R.id.txtEmergencyOutage)!!
    val txtEmergency: TextView = root.findViewById<TextView>(R.id.txtEmergency)!!
    val btnContactSupport: Button = root.findViewById<Button>(R.id.btnContactSupport)!!

    /** One day's opening hours. */
    class HoursRow(val root: View) {
        val txtLabel: TextView = root.findViewById<TextView>(R.id.txtLabel)!!
        val txtValue: TextView = root.findViewById<TextView>(R.id.txtValue)!!
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): PaymentLocationDetailsBinding =
            PaymentLocationDetailsBinding(inflater.inflate(R.layout.fragment_payment_location_details, parent, attach))
    }
}
