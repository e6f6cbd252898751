package app.payment.model

/**
 * One installment of an enrolled installment plan: its number, amount, due date (MM-dd-yyyy) and
 * whether it is paid.
 */
class InstallmentPlan {
    var number: Int = 0
    var amount: Double = 0.0
    var dueDate: String = ""
    var isPaid: Boolean = false
}
