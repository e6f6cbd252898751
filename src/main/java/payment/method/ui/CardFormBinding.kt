package payment.method.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText

/**
 * Views of the card form (layout fragment_add_card): the card's fields, the billing address block
 * ([spinnerField]), the save and default boxes and the buttons ([checkField]).
 */
class CardFormBinding(val root: View) {
    val eltCardNumber: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltCardNumber)!!
    val eltExpiryDate: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltExpiryDate)!!
    val eltCvv: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltCvv)!!
    val eltCardHolderName: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltCardHolderName)!!
    val spinnerField = BillingAddress(root.findViewById<View>(R.id.spinnerField)!!)
    val cbSaveForFuture: CheckBox = root.findViewById<CheckBox>(R.id.cbSaveForFuture)!!
    val cbMakeDefaultMethod: CheckBox = root.findViewById<CheckBox>(R.id.cbMakeDefaultMethod)!!
    /** The "make default" box, which the "save for future use" switch enables (SwitchCheckedListener). */
    val firstField: CheckBox get() = cbMakeDefaultMethod
    val checkField = Buttons(root.findViewById<View>(R.id.checkField)!!)

    /** The billing address: "same as the service address" ([deviceField], also read as [box]), the name and the address fields. */
    class BillingAddress(val root: View) {
        val deviceField: CheckBox = root.findViewById<CheckBox>(R.id.deviceField)!!
        val box: CheckBox get() = deviceField
        val billingAddressNameFields: View = root.findViewById<View>(R.id.billingAddressNameFields)!!
        val billingAddressInputFields: View = root.findViewById<View>(R.id.billingAddressInputFields)!!
        val eltFirstName: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltFirstName)!!
        val eltLastName: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltLastName)!!
        val eltAddress: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltAddress)!!
        val eltCity: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltCity)!!
        val eltState: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltState)!!
        val eltZipCode: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltZipCode)!!
    }

    class Buttons(val root: View) {
        val btnCancel: Button = root.findViewById<Button>(R.id.btnCancel)!!
        val btnNext: Button = root.findViewById<Button>(R.id.btnNext)!!
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): CardFormBinding =
            CardFormBinding(inflater.inflate(R.layout.fragment_add_card, parent, attach))
    }
}
