package postal

/** A postal address read from a wallet or card payload (see com.bumptech.glide.c_2.parseAddress). */
class AddressInfo {
    var name: String? = null
    var phone: String? = null
    var address1: String? = null
    var address2: String? = null
    var city: String? = null
    var state: String? = null
    var postalCode: String? = null
    var countryCode: String? = null
    var sortingCode: String? = null
}
