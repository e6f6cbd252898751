/*
 * Describes an error by domain, message and a list of nested errors, and can be written to a
 * Parcel. The Parcel gets domain, message and then the typed list, in that order. The CREATOR
 * comes from ParcelCreatorFactory and has to read the fields back in that same order.
 */
package payments

import android.os.Parcel
import android.os.Parcelable

class BraintreeError : Parcelable {
    var errors: List<Parcelable>? = null

    var errorMessage: String? = null

    var errorDomain: String? = null

    override fun toString(): String {
        val builder = StringBuilder()
        // For example, domain "card" and message "bad" with no nested errors give "BraintreeError
        // for card: bad -> ".
        builder.append("BraintreeError for ").append(this.errorDomain).append(": ").append(this.errorMessage).append(" -> ")
        val errors = this.errors
        builder.append(if (errors != null) errors.toString() else "")
        return builder.toString()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.errorDomain)
        dest.writeString(this.errorMessage)
        dest.writeTypedList(errors)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BraintreeError> = ParcelCreatorFactory(1) as Parcelable.Creator<BraintreeError>
    }
}
