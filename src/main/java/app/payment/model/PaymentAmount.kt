package app.payment.model

/**
 * One installment option of an installment plan: the number of installments, and the amount of
 * each of them but the last (minAmount) and of the last one (maxAmount).
 */
class PaymentAmount {
    var numericSuffix: Int = 0
    var minAmount: Double = 0.0
    var maxAmount: Double = 0.0
}
