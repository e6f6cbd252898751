package app.payment.listener

import app.payment.PaymentMethod

/**
 * Host of the new payment method forms; it receives the method that the form made.
 */
interface NewPaymentMethodListener {
    fun finishWithPaymentMethod(paymentMethod: PaymentMethod)
}
