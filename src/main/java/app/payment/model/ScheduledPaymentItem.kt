package app.payment.model

import app.payment.PaymentMethod

/**
 * A scheduled (future) payment (FUTURE_PAYMENT_LIST), as AddressParser.parseScheduledPayments
 * reads it; paymentMethod is matched to the saved profile whose paymentTokenGuid equals
 * paymentToken once the profiles are loaded.
 */
class ScheduledPaymentItem {
    var scheduleDate: String = ""
    var schedulePayId: String = ""

    /** The scheduled payment's id (its schedulePayId). */
    val id: String get() = schedulePayId

    /** The saved payment method the payment is made with (its token). */
    val paymentTokenGuid: String get() = paymentToken
    var accountNumber: String = ""
    var amount: Double = 0.0
    var paymentToken: String = ""
    var paymentMethod: PaymentMethod? = null
}
