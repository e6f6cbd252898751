package app.base

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.account.AutoPayFragment2
import app.account4.AccountFragment
import app.payment.PaymentConstants
import payment.method.ui.PaymentInfoFragment

/**
 * The activity-result callback of the screens that start another screen for a result; [kind] picks
 * the screen held in [target] and what it does with the result.
 */
class ResultDispatcher<O>(private val target: Any, private val kind: Int) : ActivityResultCallback<O> {

    override fun onActivityResult(result: O) {
        when (kind) {
            // A method added on the new-method screen (the AutoPay step's add action): the method it
            // returns is selected, and the saved methods are fetched again so the picker lists it.
            2 -> if ((result as ActivityResult).resultCode == Activity.RESULT_OK) {
                val fragment = target as AutoPayFragment2
                PaymentConstants.getPaymentMethodData(result.data?.extras)?.let { fragment.onPaymentMethodSelected(it) }
                fragment.handleRefreshAction("GET_PAYMENT_PROFILE_LIST")
            }
            // An account linked on the new-account screen: the account list is fetched again.
            6 -> if ((result as ActivityResult).resultCode == Activity.RESULT_OK) {
                (target as AccountFragment).fetchAccountAddresses()
            }
            // A method added or changed on the payment method screen: the payment information list
            // loads its methods again when it resumes (as on the payment-method event, 16).
            9 -> if ((result as ActivityResult).resultCode == Activity.RESULT_OK) {
                (target as PaymentInfoFragment).pendingRefresh = true
            }
        }
    }
}
