package payment

/** The payment steps' callbacks (callbacks.PaymentCallbacks) under the package the stepper listener imports. */
typealias PaymentCallbacks = callbacks.PaymentCallbacks
