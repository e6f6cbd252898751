package app.payment.model

/**
 * The lists of the billing and payment history screen, in the order of its tabs: bills, payments
 * made, and scheduled (future) payments.
 */
enum class BillingHistoryType {
    BILLING_HISTORY, PAYMENT_HISTORY, PAYMENT_ACTIVITY
}
