package app.payment.model

/**
 * One payment of the payment history (GET_PAYMENT_HISTORY), as ApiConfig.parsePayments reads it.
 */
class Payment {
    var paymentDate: String = ""
    var type: String = ""
    var amount: Double = 0.0
}
