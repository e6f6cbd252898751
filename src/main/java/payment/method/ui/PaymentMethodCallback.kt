package payment.method.ui

/**
 * Host of the payment type choice (saved or new method): opens the chosen list or form.
 */
interface PaymentMethodCallback {
    fun showSavedPaymentMethods()
    fun showNewPaymentMethod()
}
