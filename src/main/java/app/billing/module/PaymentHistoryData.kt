package app.billing.module

import adapter.AdapterItem
import app.payment.model.Payment

/**
 * Adapter row wrapping one payment of the payment history.
 */
data class PaymentHistoryData(
    var paymentHistory: Payment
) : AdapterItem
