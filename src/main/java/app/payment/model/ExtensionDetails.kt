package app.payment.model

import org.json.JSONObject

/**
 * Payment extension eligibility of an account (CHECK_PAYMENT_EXTENSION_ELIGIBILITY), as
 * ExtensionParser reads it: whether an extension may be or already was requested, the amount it
 * covers, the balances it may cover, the bill's due date and the date it would be extended to
 * (both MM-dd-yyyy). extensionData keeps the JSON it was read from, to hand it to the request
 * screens.
 */
class ExtensionDetails {
    var isEligible: Boolean = false
    var isRequested: Boolean = false
    var amount: Double = 0.0
    var totalBalance: Double = 0.0
    var pastBalance: Double = 0.0
    var dueDate: String = ""
    var extensionDate: String = ""
    var extensionData: JSONObject? = null
}
