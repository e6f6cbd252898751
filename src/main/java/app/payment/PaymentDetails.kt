package app.payment

/**
 * Reply to removing a saved payment method or making it the default: the profile's token id and
 * customer reference, with the business partner number and user id the portal gives.
 */
class PaymentDetails {
    var bpNumber: String = ""
    var paymentTokenId: String = ""
    var customerRefNum: String = ""
    var userId: Long = 0
}
