/*
 * Performs one of three PaymentMethodListFragment actions, chosen by the id given at construction.
 */
package payment.method.ui

import android.content.Intent
import android.view.View
import com.pelnelio.scm.module.payment_method.view.ManagePaymentMethodActivity

/**
 * View.OnClickListener implementation for [PaymentMethodListFragment].
 */
class PaymentMethodClickListener(val owner: PaymentMethodListFragment, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Id 0 finishes with the fragment's paymentMethod if one is set, and 1 asks the listener
        // for a new method. Any other id opens ManagePaymentMethodActivity, but only while
        // listener is non-null, because that code runs inside listener?.apply.
        when (id) {
            0 -> {
                owner.apply {
                    paymentMethod?.let { method ->
                        listener?.finishWithPaymentMethod(method)
                    }
                }
            }
            1 -> owner.listener?.apply {
                showNewPaymentMethod()
            }
            else -> owner.listener?.apply {
                val context = owner.requireActivity()
                context.startActivity(Intent(context, ManagePaymentMethodActivity::class.java))
            }

        }
    }
}
