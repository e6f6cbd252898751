package app.payment.model

/**
 * Payment arrangement part of an account's information (AccountInfoParser): eligibility and
 * enrolment, the plan's amounts and instalments, and the limits of a custom arrangement.
 */
class PaymentArrangement {
    var eligible = false
    var enrolled = false
    var numberOfMonths = ""
    var downPaymentPercentage = ""
    var eligibilityReason = ""
    var paymentAmountToBePa = ""
    var downPaymentAmount: String? = null
    var paidInstallmentAmountSaPa = ""
    var totalPaymentAmountSaPa = ""
    var paAmount = ""
    var paSaRemainingAmount = ""
    var isEligibleForCustomPa = false
    var notEligibleForCustomPaReason = ""
    var minNumberOfInstallment = ""
    var maxNumberOfInstallment = ""
    var minDownPayment = ""
    var maxDownPayment = ""
    var minMonthlyPaymentAmount = ""
    var maxMonthlyPaymentAmount = ""
}
