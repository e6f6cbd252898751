package payment.method.ui

/** The new payment method screen (bank / card / wallet toggle and its child detail form) as PaymentOptionToggleListener's host. */
typealias BudgetBilling = NewPaymentMethodFragment
