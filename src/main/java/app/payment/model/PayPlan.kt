package app.payment.model

/**
 * Pay plan part of an account's information (AccountInfoParser); its values are read but not kept.
 */
class PayPlan
