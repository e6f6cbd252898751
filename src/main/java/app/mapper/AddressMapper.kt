package app.mapper

import app.account.model.AccountDetails

/**
 * Rebuilds the service address of a saved service request: its one-line address with the premise,
 * account number and service type the request was made for.
 */
object AddressMapper {
    @JvmStatic
    fun toAddressDetails(address: String, premiseNumber: String, accountNumber: String, serviceType: String): AccountDetails =
        AccountDetails().apply {
            serviceLabelValue = address
            addressLine1 = address
            this.premiseNumber = premiseNumber
            this.accountNumber = accountNumber
            type = serviceType
        }
}
