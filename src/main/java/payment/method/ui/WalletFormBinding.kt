package payment.method.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText

/**
 * Views of the wallet form (layout fragment_wallet_details): the wallet's name, the billing address
 * block ([bottomBar]), the save and default boxes and the buttons.
 */
class WalletFormBinding(val root: View) {
    val walletTitle: TextView = root.findViewById<TextView>(R.id.walletTitle)!!
    val bottomBar = BillingAddress(root.findViewById<View>(R.id.bottomBar)!!)
    val cbSaveForFuture: CheckBox = root.findViewById<CheckBox>(R.id.cbSaveForFuture)!!
    val cbMakeDefaultMethod: CheckBox = root.findViewById<CheckBox>(R.id.cbMakeDefaultMethod)!!
    /** The "make default" box, which the "save for future use" switch enables (SwitchCheckedListener). */
    val priceView: CheckBox get() = cbMakeDefaultMethod
    val btnCancel: Button = root.findViewById<Button>(R.id.btnCancel)!!
    val btnNext: Button = root.findViewById<Button>(R.id.btnNext)!!

    /** The billing address: "same as the service address" ([deviceField]), the name and the address fields. */
    class BillingAddress(val root: View) {
        val deviceField: CheckBox = root.findViewById<CheckBox>(R.id.deviceField)!!
        val billingAddressNameFields: View = root.findViewById<View>(R.id.billingAddressNameFields)!!
        val billingAddressInputFields: View = root.findViewById<View>(R.id.billingAddressInputFields)!!
        val eltFirstName: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltFirstName)!!
        val eltLastName: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltLastName)!!
        val eltAddress: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltAddress)!!
        val eltCity: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltCity)!!
        val eltState: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltState)!!
        val eltZipCode: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltZipCode)!!
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): WalletFormBinding =
            WalletFormBinding(inflater.inflate(R.layout.fragment_wallet_details, parent, attach))
    }
}
