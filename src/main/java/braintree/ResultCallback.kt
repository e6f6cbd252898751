package braintree

import hashing.ObjectHasher
import payment.PaymentError

/** Told the outcome of a payment method's tokenizing: its nonce, or the error. */
interface ResultCallback {
    fun dispatchResult(paymentMethodNonce: ObjectHasher?, error: PaymentError?)
}
