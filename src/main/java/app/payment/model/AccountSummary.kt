package app.payment.model

import org.json.JSONObject

/**
 * Installment plan eligibility of an account (GET_INSTALLMENT_PLAN), as InstallmentPlanParser
 * reads it: the balance a plan would cover (totalAmount), the amount due now, the smallest
 * installment, the options offered for the total and for the past balance, and, once enrolled, the
 * plan's installments. installmentPlan keeps the JSON it was read from.
 */
class AccountSummary {
    var isEligible: Boolean = false
    var isEnrolled: Boolean = false
    var totalAmount: Double = 0.0
    var amountDue: Double = 0.0
    var minimumAmount: Double = 0.0
    var totalBalanceInstallments: List<PaymentAmount> = emptyList()
    var pastBalanceInstallments: List<PaymentAmount> = emptyList()
    var installmentPlans: List<InstallmentPlan> = emptyList()
    var installmentPlan: JSONObject? = null
}
