package app.payment.model

/**
 * Payment arrangement part of an account's information (AccountInfoParser); its values are read
 * but not kept.
 */
class PaymentArrangement
