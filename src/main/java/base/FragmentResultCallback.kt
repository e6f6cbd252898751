package base

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.payment.PaymentConstants
import billing.payment.MakePaymentFragment

/**
 * The result of a screen a fragment started ([kind] picks the fragment): 13 the new payment method
 * that the bill payment's details step (MakePaymentFragment) had added, which it then selects.
 */
class FragmentResultCallback(private val target: Any, private val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(value: Any?) {
        val result = value as ActivityResult
        when (kind) {
            13 -> {
                if (result.resultCode != Activity.RESULT_OK) return
                val method = PaymentConstants.getPaymentMethodData(result.data?.extras) ?: return
                (target as MakePaymentFragment).onPaymentMethodSelected(method)
            }
        }
    }
}
