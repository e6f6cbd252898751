package N1

/** The nonce a Google Pay tokenisation gives (a payment nonce). */
typealias Y_2 = payments.PaymentNonce
