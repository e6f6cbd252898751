package payments

import android.os.Parcel
import android.os.Parcelable

/*
 * The parcelable payment models that ParcelCreatorFactory rebuilds, one per creator kind. Each
 * writes its fields in the order its creator branch reads them.
 */

/** Kind 1: a Braintree error (id = domain, name = message, children = the nested field errors). */
typealias AccountInfo = BraintreeError

internal var BraintreeError.id: String?
    get() = errorDomain
    set(value) { errorDomain = value }
internal var BraintreeError.name: String?
    get() = errorMessage
    set(value) { errorMessage = value }
@Suppress("UNCHECKED_CAST")
internal var BraintreeError.children: List<BraintreeError>?
    get() = errors as List<BraintreeError>?
    set(value) { errors = value }

/** Kind 12: a plain payment nonce. */
typealias SessionInfo = PaymentNonce

/** Kind 13: a postal address, under the field names of the creator (line1..3, city, state, postal code, name, company, country). */
typealias AddressInfo = PostalAddress

internal var PostalAddress.line1: String?
    get() = addressLine1
    set(value) { addressLine1 = value }
internal var PostalAddress.line2: String?
    get() = addressLine2
    set(value) { addressLine2 = value }
internal var PostalAddress.line3: String?
    get() = addressLine3
    set(value) { addressLine3 = value }
internal var PostalAddress.state: String?
    get() = region
    set(value) { region = value }
internal var PostalAddress.firstName: String?
    get() = name
    set(value) { name = value }
internal var PostalAddress.lastName: String?
    get() = company
    set(value) { company = value }
internal var PostalAddress.phone: String?
    get() = country
    set(value) { country = value }

/** Kind 0: a place (a payment location's provider): id, name, title, description and address. */
class DefaultLocationProvider : Parcelable {
    var id: String? = null
    var name: String? = null
    var title: String? = null
    var description: String? = null
    var address: String? = null
    var city: String? = null
    var state: String? = null
    var country: String? = null
    var postalCode: String? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        for (value in listOf(id, name, title, description, address, city, state, country, postalCode)) dest.writeString(value)
    }
}

/** Kind 2: an error answer with its status, code, message and the errors of its fields. */
class OrderRequest : Parcelable {
    var status: Int = 0
    var code: String? = null
    var message: String? = null
    var accounts: List<BraintreeError>? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(status)
        dest.writeString(code)
        dest.writeString(message)
        dest.writeTypedList(accounts)
    }
}

/** Kinds 3 to 7 and 16: the nonces of the tokenised payment methods (card, bank, Google Pay, Venmo, PayPal, other). */
open class AccountInfo2 internal constructor(parcel: Parcel) : PaymentNonce(parcel)
class BillingInfo internal constructor(parcel: Parcel) : PaymentNonce(parcel)
class ContactInfo internal constructor(parcel: Parcel) : PaymentNonce(parcel)
class ServiceRequest internal constructor(parcel: Parcel) : PaymentNonce(parcel)
class SupportTicket internal constructor(parcel: Parcel) : PaymentNonce(parcel)
class GenericInfo internal constructor(parcel: Parcel) : PaymentNonce(parcel)

/** Kind 11: a nonce of an app-switch payment (Venmo); [connected] whether the account stays linked. */
class ConnectInfo internal constructor(parcel: Parcel) : PaymentNonce(parcel) {
    var connected: Boolean = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeByte(if (connected) 1 else 0)
    }
}

/** Kind 14: a nonce of a PayPal account with the payer's contact data and addresses. */
class PaymentResult internal constructor(parcel: Parcel) : PaymentNonce(parcel) {
    var email: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var phone: String? = null
    var payerId: String? = null
    var username: String? = null
    var billingAddress: PostalAddress? = null
    var shippingAddress: PostalAddress? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        for (value in listOf(email, firstName, lastName, phone, payerId, username)) dest.writeString(value)
        dest.writeParcelable(billingAddress, flags)
        dest.writeParcelable(shippingAddress, flags)
    }
}

/** Kind 9: one setting (key and value). */
class AppContextHolder : Parcelable {
    var key: String? = null
    var value: String? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(value)
    }
}

/** Kind 8: an access rule: whether it is on and required, its level and up to three settings. */
class AccessControl : Parcelable {
    var enabled: Boolean = false
    var primary: AppContextHolder? = null
    var required: Boolean = false
    var level: Int = 0
    var secondary: AppContextHolder? = null
    var fallback: AppContextHolder? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte(if (enabled) 1 else 0)
        dest.writeParcelable(primary, flags)
        dest.writeByte(if (required) 1 else 0)
        dest.writeInt(level)
        dest.writeParcelable(secondary, flags)
        dest.writeParcelable(fallback, flags)
    }
}

/** Kind 10: a payer's profile (name, e-mail, phone, address, company). */
class ProfileInfo : Parcelable {
    var id: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phone: String? = null
    var address: String? = null
    var city: String? = null
    var state: String? = null
    var zip: String? = null
    var country: String? = null
    var company: String? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        for (value in listOf(id, firstName, lastName, email, phone, address, city, state, zip, country, company)) dest.writeString(value)
    }
}

/** Kind 15: the device a payment is made from (for fraud checks). */
class DeviceInfo : Parcelable {
    var id: String? = null
    var name: String? = null
    var model: String? = null
    var manufacturer: String? = null
    var sdkVersion: Int = 0
    var osVersion: String? = null
    var appVersion: String? = null
    var locale: String? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        for (value in listOf(id, name, model, manufacturer)) dest.writeString(value)
        dest.writeInt(sdkVersion)
        for (value in listOf(osVersion, appVersion, locale)) dest.writeString(value)
    }
}
