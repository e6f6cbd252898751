package app.account

/** The AutoPay payment method step under the name its click listener uses (PaymentMethodClickListener). */
typealias AutoPayPaymentMethodFragment = AutoPayFragment2
