package payment.method.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.pelnelio.scm.R
import com.google.android.material.button.MaterialButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import payments.ButtonBinding

/**
 * Views of the bank account form (layout fragment_bank_account): the account's fields, the billing
 * address block ([billingBinding]), the same-address box, the save / default / confirmation boxes, the disclaimer and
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
    val cbMakeDefaultMethod: CheckBox = root.findViewById<CheckBox>(R.id.cbMakeDefaultMethod)!!
    /** The "make default" box, which the "save for future use" switch enables (SwitchCheckedListener). */
    val checkField: CheckBox get() = cbMakeDefaultMethod
    val cbConfirmation: CheckBox = root.findViewById<CheckBox>(R.id.cbConfirmation)!!
    val cbSaveForFuture: CheckBox = root.findViewById<CheckBox>(R.id.cbSaveForFuture)!!
    val disclaimer: View = root.findViewById<View>(R.id.disclaimer)!!
    val infoText: TextView = root.findViewById<TextView>(R.id.infoText)!!
    val buttonBar = ButtonBinding(root.findViewById<View>(R.id.buttonBar)!!)

    // The names the form's listeners (PaymentOptionClickListener, PaymentStateHandler,
    // OptionSelectionListener, CheckedChangeDispatcher 9) use for the same views.
    val container: View get() = root
    val billingAddField: BillingAddress get() = billingBinding
    val content: BillingAddress get() = billingBinding
    val notificationBinding: BillingAddress get() = billingBinding
    val saveCheckBox: CheckBox get() = cbSaveForFuture
    val btnNext: MaterialButton get() = buttonBar.primaryButton
    val addressHolder: BankFormBinding get() = this
    val nextAccountBtn: BankFormBinding get() = this

    /** The billing address: the name fields, the address fields and the default-method box. */
    class BillingAddress(val root: View) {
        val billingAddressNameFields: View = root.findViewById<View>(R.id.billingAddressNameFields)!!
        val billingAddressInputFields: View = root.findViewById<View>(R.id.billingAddressInputFields)!!
        val eltFirstName: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltFirstName)!!
        val eltLastName: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltLastName)!!
        val eltCustomerName: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltCustomerName)!!
        val eltGoogleAddress: ExSCMTextView = root.findViewById<ExSCMTextView>(R.id.eltGoogleAddress)!!
        val eltAddress: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltAddress)!!
        val eltCity: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltCity)!!
        val eltState: ExSCMTextView = root.findViewById<ExSCMTextView>(R.id.eltState)!!
        val eltZipCode: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.eltZipCode)!!
        /** "Billing address same as service address": fills the fields from the account. */
        val cbMakeDefaultMethod: CheckBox = root.findViewById<CheckBox>(R.id.cbSameAddress)!!
        val box: CheckBox get() = cbMakeDefaultMethod
        val checkBox: CheckBox get() = cbMakeDefaultMethod
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): BankFormBinding =
            BankFormBinding(inflater.inflate(R.layout.fragment_bank_account, parent, attach))
    }
}
