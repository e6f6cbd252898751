package app.payment

/**
 * Bank found for a routing number (GET_BANK_NAME).
 */
class BankInfo(
    var routingNumber: String = "",
    var bankName: String = "",
)
