package app.payment.model

/**
 * Budget billing part of an account's information (AccountInfoParser): whether it is offered and
 * enrolled, the budget bill amount and the remaining balance to pay off.
 */
class BudgetBilling {
    var budgetBillingEnable = false
    var budgetBillingEnrolled = false
    var budgetBillAmount = 0.0
    var totalBudgetBillRemainingPayOfBalance = 0.0
}
