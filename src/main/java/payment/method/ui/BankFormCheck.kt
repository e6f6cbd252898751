package payment.method.ui

import app.callback3.ClickListener
import app.util.AppUtils

/**
 * The outcome of the bank form's field checks (app.binding.DialogBuilder.setValidations, started
 * by PaymentOptionClickListener 1): all fields pass -> the method is sent; otherwise the fields
 * show their errors and the submit button is turned on again.
 */
class BankFormCheck(private val fragment: BankAccountFragment) : ClickListener {
    override fun onItemsChanged(arrayList: ArrayList<*>?) {
        fragment.onBankFormValid()
    }

    override fun onItemsAdded(arrayList: ArrayList<*>?) {
        AppUtils.enable(fragment.binding.btnNext)
    }
}
