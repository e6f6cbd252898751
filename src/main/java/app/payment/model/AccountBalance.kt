package app.payment.model

/**
 * Balance of an account as the payment and account-verification replies give it: the balance
 * after the payment, the amount due, the account status and, for a payment, its transaction id
 * and status.
 */
class AccountBalance : java.io.Serializable {
    var balance: Double = 0.0
    var amount: Double = 0.0
    var status: String = ""
    var transactionId: String = ""
    var paymentStatus: String = ""
}
