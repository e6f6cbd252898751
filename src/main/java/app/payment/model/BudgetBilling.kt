package app.payment.model

/**
 * Budget billing part of an account's information (AccountInfoParser); its values are read but
 * not kept.
 */
class BudgetBilling
