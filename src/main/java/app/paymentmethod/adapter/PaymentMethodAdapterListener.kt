package app.paymentmethod.adapter

/**
 * Receives the tap on the "add a payment method" row of a payment method list.
 */
interface PaymentMethodAdapterListener {
    fun addPaymentMethod()
}
