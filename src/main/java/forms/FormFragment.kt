package forms

/** The new payment method screen, whose method picker sheet CallbackAdapter kind 6 closes. */
typealias FormFragment = payment.method.ui.NewPaymentMethodFragment
