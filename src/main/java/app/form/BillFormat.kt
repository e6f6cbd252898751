package app.form

/**
 * An account's bill format setting (GET_BILL_FORMAT): whether the account may choose a bill format,
 * whether it opted out of the full bill, and the mailing details the format e-mail is sent with.
 */
class BillFormat {
    var accountNumber: String = ""
    var customerNumber: String = ""
    var enabled: Boolean = false
    var bfsOptedOut: Boolean = false

    /** The opted-out state the user asked for, sent with the format e-mail. */
    var action: Boolean = false
    var primaryEmail: String = ""
    var street: String = ""
    var city: String = ""
    var state: String = ""
    var zip: String = ""
}
