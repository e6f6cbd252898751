package paymentmodule

import app.payment.PaymentMethod

/**
 * The screen behind a payment method picker: told which method was picked, and asked whether a
 * row shows the method already chosen (so the row can be marked).
 */
interface DataViewListener {
    fun onPaymentMethodSelected(item: PaymentMethod)

    fun isSamePaymentMethod(item: PaymentMethod): Boolean
}
