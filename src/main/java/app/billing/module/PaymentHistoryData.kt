package app.billing.module

import adapter.AdapterItem
import app.payment.model.PaymentHistory

/**
 * Adapter row wrapping one PaymentHistory record.
 */
data class PaymentHistoryData(
    var paymentHistory: PaymentHistory
) : AdapterItem
