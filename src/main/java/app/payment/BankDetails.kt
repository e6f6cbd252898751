package app.payment

/** The bank account of a new bank payment method and the account holder's address. */
class BankDetails {
    var country: String = ""
    var street: String = ""
    var city: String = ""
    var state: String = ""
    var zipCode: String = ""
    var routingNumber: String = ""
    var accountNumber: String = ""
}
