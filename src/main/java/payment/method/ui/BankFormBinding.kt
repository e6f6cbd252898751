package payment.method.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import payments.ButtonBinding

/**
 * Views of the bank account form (layout fragment_bank_account): the account's fields, the billing
 * address block ([billingBinding]), the save / default / confirmation boxes, the disclaimer and
 * the buttons ([buttonBar]: primaryButton, secondaryButton).
 */
class BankFormBinding(val root: View) {
    val eltAccountType: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltAccountType)!!
    val eltRoutingNumber: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltRoutingNumber)!!
    val eltConfirmRoutingNumber: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltConfirmRoutingNumber)!!
    val eltAccountHolderName: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltAccountHolderName)!!
    val eltBankNickname: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltBankNickname)!!
    val eltBankAccountNumber: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltBankAccountNumber)!!
    val eltConfirmBAN: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltConfirmBAN)!!
    val billingBinding = BillingAddress(root.findViewById<View>(R.id.billingBinding)!!)
    val cbMakeDefaultMethod: CheckBox get() = billingBinding.cbMakeDefaultMethod
    val cbConfirmation: CheckBox = root.findViewById<CheckBox>(R.id.cbConfirmation)!!
    val cbSaveForFuture: CheckBox = root.findViewById<CheckBox>(R.id.cbSaveForFuture)!!
    val disclaimer: View = root.findViewById<View>(R.id.disclaimer)!!
    val infoText: TextView = root.findViewById<TextView>(R.id.infoText)!!
    val buttonBar = ButtonBinding(root.findViewById<View>(R.id.buttonBar)!!)

    /** The billing address: the name fields, the address fields and the default-method box. */
    class BillingAddress(val root: View) {
        val billingAddressNameFields: View = root.findViewById<View>(R.id.billingAddressNameFields)!!
        val billingAddressInputFields: View = root.findViewById<View>(R.id.billingAddressInputFields)!!
        val eltFirstName: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltFirstName)!!
        val eltLastName: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltLastName)!!
        val eltCustomerName: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltCustomerName)!!
        val eltGoogleAddress: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltGoogleAddress)!!
        val eltAddress: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltAddress)!!
        val eltCity: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltCity)!!
        val eltState: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltState)!!
        val eltZipCode: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltZipCode)!!
        val cbMakeDefaultMethod: CheckBox = root.findViewById<CheckBox>(R.id.cbMakeDefaultMethod)!!
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): BankFormBinding =
            BankFormBinding(inflater.inflate(R.layout.fragment_bank_account, parent, attach))
    }
}
