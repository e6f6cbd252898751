package app.billing.budget

/**
 * Screen that shows the budget billing state of the account and reloads it after the enrollment
 * changed (the host of BudgetBillingConfirmFragment).
 */
interface EPPStatusChangeListener {
    fun loadBudgetData()
}
