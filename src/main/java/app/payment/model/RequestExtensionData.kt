package app.payment.model

/**
 * Data of the request-extension flow (REQUEST_EXTENSION): the extension the account is eligible
 * for and the balance chosen for it, "T" total balance or "P" past balance.
 */
class RequestExtensionData {
    var amountType: String = "T"
    var extension: ExtensionDetails? = null
}
