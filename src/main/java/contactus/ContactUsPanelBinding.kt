package contactus

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.pelnelio.scm.R

/** The view binding of the contact-us panel (layout fragment_contact_us_panel): its numbers and addresses. */
class ContactUsPanelBinding(
    val root: View,
    val callHomePowerValue: TextView,
    val callEmergencyValue: TextView,
    val mailHomePowerValue: TextView,
    val mailEnterpriseDataValue: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ContactUsPanelBinding = bind(inflater.inflate(R.layout.fragment_contact_us_panel, null, false))

        @JvmStatic
        fun bind(view: View) = ContactUsPanelBinding(
            view,
            view.findViewById<TextView>(R.id.callHomePowerValue)!!,
            view.findViewById<TextView>(R.id.callEmergencyValue)!!,
            view.findViewById<TextView>(R.id.mailHomePowerValue)!!,
            view.findViewById<TextView>(R.id.mailEnterpriseDataValue)!!
        )
    }
}
