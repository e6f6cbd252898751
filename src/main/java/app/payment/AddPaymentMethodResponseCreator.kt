/*
 * Rebuilds an Address from a Parcel by reading eleven strings in a fixed order, so any writer of
 * that parcel must use the same order.
 */
package app.payment

import android.os.Parcel
import android.os.Parcelable

internal class AddPaymentMethodResponseCreator : Parcelable.Creator<Address> {
    override fun createFromParcel(parcel: Parcel): Address {
        val address = Address()
        // A null string read from the parcel is stored as an empty string, so no field is ever
        // left null.
        address.addressLine1 = parcel.readString() ?: ""
        address.addressLine2 = parcel.readString() ?: ""
        address.city = parcel.readString() ?: ""
        address.state = parcel.readString() ?: ""
        address.postalCode = parcel.readString() ?: ""
        address.country = parcel.readString() ?: ""
        address.county = parcel.readString() ?: ""
        address.district = parcel.readString() ?: ""
        address.landmark = parcel.readString() ?: ""
        address.note = parcel.readString() ?: ""
        address.instructions = parcel.readString() ?: ""
        return address
    }

    override fun newArray(size: Int): Array<Address?> {
        return arrayOfNulls(size)
    }
}
