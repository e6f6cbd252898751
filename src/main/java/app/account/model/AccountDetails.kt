package app.account.model

import org.json.JSONObject

/**
 * One service address (premise) of an account, as parsed from the service address JSON; rawData
 * keeps that JSON.
 */
class AccountDetails {
    var rawData: JSONObject? = null

    /** The whole address on one line, as the server formats it. */
    var serviceLabelValue: String = ""
    var addressLine1: String = ""
    var addressLine2: String = ""
    var type: String = ""
    var stateInitials: String = ""
    var city: String = ""
    var zip: String = ""
    var zipCode: String = ""
    var country: String = ""
    var latitude: String = ""
    var longitude: String = ""
    var premiseNumber: String = ""
    /** "1" residential, "2" business (the start-service form's premise type). */
    var premiseType: String = ""
    var accountNumber: String = ""

    /** The address as lists, suggestions and form fields show it. */
    val displayName: String get() = serviceLabelValue
    val label: String get() = serviceLabelValue
    val fullAddress: String get() = serviceLabelValue
    val address: String get() = serviceLabelValue

    /** The premise number that identifies the address to the service requests. */
    val number: String get() = premiseNumber

    override fun toString(): String = serviceLabelValue
}
