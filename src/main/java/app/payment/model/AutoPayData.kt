package app.payment.model

import app.payment.PaymentMethod

/**
 * What the AutoPay enrollment wizard (AutoPayEnrollmentFragment and its steps) collects: the
 * account, the paying method and its token, a fixed amount or the full balance, and how many days
 * before the due date the payment is made; [eventValue] is the analytics label of the flow.
 */
class AutoPayData {
    var accountNumber: String = ""
    var paymentMethod: PaymentMethod? = null
    var paymentToken: String? = null
    var amount: Double = 0.0
    var fullPayment: Boolean = true
    var daysBeforeDueDate: Int = 0
    var eventValue: String? = null
}
