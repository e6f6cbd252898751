package app.payment.listener

/**
 * Host of the saved payment method list; the list's buttons act on the host activity.
 */
interface PaymentMethodListener
