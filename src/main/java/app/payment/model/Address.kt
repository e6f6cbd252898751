/*
 * Holds a postal address as seven immutable strings that pass between Android components as a
 * Parcelable. Equality, hashing and parceling all cover the same seven fields in constructor
 * order. The display string leaves out country and premise number.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable
import parcels.ParcelableFactory
import app.util.AppUtils

class Address(
    val address1: String,
    val address2: String,
    val city: String,
    val country: String,
    val state: String,
    val postalCode: String,
    val premiseNumber: String
) :
    Parcelable {

    /** The postal code under the name the bank form reads it by. */
    val zipCode: String get() = postalCode

    override fun describeContents(): Int {
        return 0
    }



    /**
     * Two addresses are equal only when all seven strings match. hashCode below combines the same
     * seven fields, so equal addresses hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Address) {
            return false
        }
        val that = other
        if (address1 != that.address1) {
            return false
        }
        if (address2 != that.address2) {
            return false
        }
        if (city != that.city) {
            return false
        }
        if (country != that.country) {
            return false
        }
        if (state != that.state) {
            return false
        }
        if (postalCode != that.postalCode) {
            return false
        }
        return premiseNumber == that.premiseNumber
    }

    override fun hashCode(): Int {
        var result = address1.hashCode()
        result = 31 * result + address2.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + country.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + postalCode.hashCode()
        result = 31 * result + premiseNumber.hashCode()
        return result
    }

    /**
     * Builds a single display line. For example, "1 Main St", city "Springfield", state "IL" and
     * postal code "62701" give "1 Main St, Springfield, IL, 62701". When address2 counts as having
     * text, such as "Apt 2", it is inserted: "1 Main St, Apt 2, Springfield, IL, 62701".
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append(AppUtils.orEmpty(address1)).append(",")
            .append(if (AppUtils.hasText(address2)) " " + AppUtils.orEmpty(address2) + "," else "").append(" ")
            .append(AppUtils.orEmpty(city)).append(", ").append(AppUtils.orEmpty(state)).append(", ")
            .append(AppUtils.orEmpty(postalCode))
        return stringBuilder.toString()
    }

    /**
     * Writes the fields in constructor order. Whatever CREATOR reads must take them back in this
     * same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(address1)
        out.writeString(address2)
        out.writeString(city)
        out.writeString(country)
        out.writeString(state)
        out.writeString(postalCode)
        out.writeString(premiseNumber)
    }



    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = ParcelableFactory(19)
    }
}
