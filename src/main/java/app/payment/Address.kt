package app.payment

import android.os.Parcel
import android.os.Parcelable

/**
 * Billing address of a payment method. The parcel carries the eleven address strings in the order
 * that AddPaymentMethodResponseCreator reads them; street, line2 and zip are the names the profile
 * JSON uses for addressLine1, addressLine2 and postalCode, and address1 is the form's name for
 * addressLine1.
 */
class Address() : Parcelable {
    var firstName: String = ""
    var lastName: String = ""
    var addressLine1: String = ""
    var addressLine2: String = ""
    var city: String = ""
    var state: String = ""
    var postalCode: String = ""
    var country: String = ""
    var countryCode: String = ""
    var countryAbbr: String = ""
    var county: String = ""
    var district: String = ""
    var landmark: String = ""
    var note: String = ""
    var instructions: String = ""
    var formattedAddress: String = ""

    var street: String
        get() = addressLine1
        set(value) { addressLine1 = value }

    var address1: String
        get() = addressLine1
        set(value) { addressLine1 = value }

    var line2: String
        get() = addressLine2
        set(value) { addressLine2 = value }

    var zip: String
        get() = postalCode
        set(value) { postalCode = value }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addressLine1)
        parcel.writeString(addressLine2)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(postalCode)
        parcel.writeString(country)
        parcel.writeString(county)
        parcel.writeString(district)
        parcel.writeString(landmark)
        parcel.writeString(note)
        parcel.writeString(instructions)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = AddPaymentMethodResponseCreator()
    }
}
