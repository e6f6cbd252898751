package app.address

/** A service address as an account request sends it. */
class AddressInfo(
    val address1: String?,
    val address2: String?,
    val city: String?,
    val state: String?,
    val zipCode: String?,
    val country: String?,
    val premiseNumber: String?,
)
