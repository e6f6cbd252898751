package app.payment.model

/**
 * Pay plan part of an account's information (AccountInfoParser): eligibility, enrolment, the due
 * date and amount, and the plan's counter, debit, type and start date.
 */
class PayPlan {
    var eligible = false
    var enrolled = false
    var dueDate = ""
    var dueAmount = 0.0
    var counter = ""
    var debit = ""
    var type = ""
    var startDate = ""
}
