package app.payment.model

/**
 * Reply to a payment arrangement enrollment (ENROLL_PAYMENT_ARRANGEMENT): whether the account is
 * now enrolled and the server's message.
 */
class PaymentArrangementData(val isEnrolled: Boolean, val message: String)
