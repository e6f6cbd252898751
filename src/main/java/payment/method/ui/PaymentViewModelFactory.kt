/*
 * Builds an adapter delegate for PaymentMethodListFragment by id: 0 gives
 * AddPaymentMethodAdapterDelegate with a PaymentMethodItemCallback on the fragment, and any other
 * id gives PaymentMethodAdapterDelegate2 with a CallbackAdapter on it.
 */
package payment.method.ui

import app.callbacks2.CallbackAdapter
import app.paymentmethod.adapter.AddPaymentMethodAdapterDelegate
import app.paymentmethod.adapter.PaymentMethodAdapterDelegate2
import selection.PaymentMethodItemCallback

class PaymentViewModelFactory(private val owner: PaymentMethodListFragment, private val id: Int) : () -> Any {
    override fun invoke(): Any {
        return when (id) {
            0 -> AddPaymentMethodAdapterDelegate(PaymentMethodItemCallback(owner))
            else -> PaymentMethodAdapterDelegate2(null, true, CallbackAdapter(owner, 5)) }
    }

}
