package app.payment.listener

import app.payment.PaymentMethod

/**
 * Host of the saved payment method list (the parent fragment or the activity): the list's buttons
 * hand it the chosen method or ask it for the new method form.
 */
interface PaymentMethodListener {
    fun finishWithPaymentMethod(paymentMethod: PaymentMethod)
    fun showNewPaymentMethod()
}
