package app.common2

import androidx.fragment.app.DialogFragment
import app.common.ErrorListener
import app.payment.model.AccountBalance
import billing.payment.BillingFragment2

/**
 * The controller of the bill payment's success sheet (the one [BillingFragment2.showSuccessDialog]
 * shows for [bill], a scheduled payment when [scheduled]): its action button closes the sheet and
 * leaves the payment flow.
 */
class ClickListener(
    val scheduled: Boolean,
    val bill: AccountBalance?,
    private val fragment: BillingFragment2
) : ErrorListener {
    override fun onError(error: Throwable?, code: Int) {
        (fragment.childFragmentManager.findFragmentByTag("PaymentSuccessDialogFragment") as? DialogFragment)?.dismiss()
        fragment.finishAndRedirect()
    }
}
