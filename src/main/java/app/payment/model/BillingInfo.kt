package app.payment.model

/**
 * Data of the installment plan request flow (REQUEST_INSTALLMENT_PLAN): the account's plan
 * eligibility and the installment option chosen.
 */
class BillingInfo {
    var accountSummary: AccountSummary? = null
    var paymentAmount: PaymentAmount? = null
}
