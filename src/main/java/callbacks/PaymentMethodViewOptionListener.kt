package callbacks

import app.payment.PaymentMethod
import paymentmodule.DataViewListener

/**
 * A screen with a payment method picker (the bill payment's details step): told which method was
 * picked, and asked whether a row shows the chosen one, under its own name for that question.
 */
interface PaymentMethodViewOptionListener : DataViewListener {
    fun isPaymentMethodSelected(item: PaymentMethod): Boolean

    override fun isSamePaymentMethod(item: PaymentMethod): Boolean = isPaymentMethodSelected(item)
}
