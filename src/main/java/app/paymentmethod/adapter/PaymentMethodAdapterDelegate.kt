package app.paymentmethod.adapter

/** The "add a payment method" row of the saved payment methods list. */
typealias PaymentMethodAdapterDelegate = AddPaymentMethodAdapterDelegate
