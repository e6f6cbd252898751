package app.payment.model

import app.payment.PaymentMethod

/**
 * Text to pay enrollment being made or changed: the user, the account and phone number that get
 * the payment texts, the saved payment method they pay with, and the enrollment's id once it
 * exists (textTopayId). isUpdate marks a change of an existing enrollment.
 */
class TextToPayData {
    var uuId: String = ""
    var userId: String = ""
    var sessionKey: String = ""
    var accountNumber: String = ""
    var phoneNumber: String = ""
    var textTopayId: String = ""
    var paymentMethod: PaymentMethod? = null
    var utilityName: String = ""
    var isUpdate: Boolean = false
}
