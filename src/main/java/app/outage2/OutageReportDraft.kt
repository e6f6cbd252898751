package app.outage2

import app.account.model.AccountDetails
import app.common.TokenDetail
import com.pelnelio.scm.module.registration.model.ValidatedAccount

/**
 * The outage report being filled in by the report steps (the stepper data of ReportOutageFragment2):
 * who reports, for which account and property, and what happened.
 */
class OutageReportDraft {
    var sessionId: String = ""
    var accountNumber: String = ""
    var customerNumber: String = ""
    var zipcode: String = ""
    var description: String = ""
    var fullName: String = ""
    var primaryPhone: String = ""
    var email: String = ""
    var mfaCode: String = ""
    var property: Property? = null
    var validatedAccount: ValidatedAccount? = null
    var accountDetails: AccountDetails? = null

    /** The service address of the chosen account (the report form's submit, DelegatingHandler). */
    var serviceAddress: AccountDetails? = null

    /** The reported account's number (accountNumber), as the report form's submit names it. */
    var serviceAccountNumber: String
        get() = accountNumber
        set(value) { accountNumber = value }

    /** The reporter's name (fullName), as the review and the report form's submit name it. */
    var name: String
        get() = fullName
        set(value) { fullName = value }

    /** The reporter's phone (primaryPhone), as the review and the report form's submit name it. */
    var phone: String
        get() = primaryPhone
        set(value) { primaryPhone = value }

    var zipCode: String
        get() = zipcode
        set(value) { zipcode = value }

    /** The guest's authorisation, from the validated account (a signed-in user has none). */
    val customData: GuestAuth?
        get() = validatedAccount?.let { GuestAuth(it.getUtilityId(), it.getTokenDetails()) }

    /** The property the outage is reported at. */
    class Property(
        var street1: String = "",
        var street2: String = "",
        var city: String = "",
        var state: String = "",
        var zipcode: String = "",
        var country: String = ""
    ) {
        val formattedAddress: String
            get() = listOf(street1, street2, city, listOf(state, zipcode).filter { it.isNotEmpty() }.joinToString(" "))
                .filter { it.isNotEmpty() }.joinToString(", ")
    }

    /** A guest reporter's utility id and access token. */
    class GuestAuth(val uid: String, val tokenDetails: TokenDetail?)
}
