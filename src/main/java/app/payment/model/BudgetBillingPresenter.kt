package app.payment.model

/**
 * Budget billing (equal payment plan) state of an account (CHECK_EPP_ELIGIBILITY): whether it may
 * enroll, whether it is enrolled, whether the enrollment may be changed here, and the monthly
 * budget amount.
 */
class BudgetBillingPresenter {
    var isEligible: Boolean = false
    var isEnrolled: Boolean = false
    var isEditable: Boolean = false
    var amount: Double = 0.0
}
