package selection

import app.paymentmethod.adapter.PaymentMethodAdapterListener
import payment.method.ui.PaymentMethodCallback
import payment.method.ui.PaymentMethodListFragment

/**
 * The "add a payment method" row of the saved method list: it opens the new method form of the
 * list's host.
 */
class PaymentMethodItemCallback(private val owner: PaymentMethodListFragment) : PaymentMethodAdapterListener {
    override fun addPaymentMethod() {
        (owner.listener as? PaymentMethodCallback)?.showNewPaymentMethod()
    }
}
