package app.customer

/**
 * The customer of the signed-in account: e-mail, key and persona, with the customer JSON kept as
 * text in unitOfMeasure.
 */
class CustomerInfo {
    var email: String = ""
    var key: String = ""
    var persona: Int = 0
    var unitOfMeasure: String = ""
}
