package app.account.model

/**
 * A service account's details (GET_ACCOUNT_DETAIL, app.util2.AddressParser.parseAccountInfo): its
 * customer, type and service address.
 */
class AccountDetail {
    var accountNumber: String = ""
    var customerNumber: String? = ""
    /** "1" residential, "2" business; also read as accountTypeCode. */
    var accountType: String? = ""
    var customerName: String = ""
    var latitude: String = ""
    var longitude: String = ""
    var serviceAddress: AccountDetails? = null
    var paperlessFlag: Int = 0

    val accountTypeCode: String?
        get() = accountType

    /** The service address as an account request sends it. */
    val address: app.address.AddressInfo?
        get() = serviceAddress?.let {
            app.address.AddressInfo(it.addressLine1, it.addressLine2, it.city, it.stateInitials, it.zipCode, it.country, it.premiseNumber)
        }
}
