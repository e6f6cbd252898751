package payment

/** A payment method could not be tokenized (the PayPal flow). */
open class PaymentError(message: String?) : Exception(message)
