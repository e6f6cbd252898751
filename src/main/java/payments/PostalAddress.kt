/*
 * A mutable, parcelable postal address whose nine nullable fields are all written as strings in a
 * fixed order.
 */
package payments

import android.os.Parcel
import android.os.Parcelable

class PostalAddress : Parcelable {
    var addressLine1: String? = null
    var addressLine2: String? = null
    var addressLine3: String? = null
    var city: String? = null
    var region: String? = null
    var postalCode: String? = null
    var name: String? = null
    var company: String? = null
    var country: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order matters: the reader behind CREATOR must consume the fields in exactly this
        // sequence.
        dest.writeString(this.addressLine1)
        dest.writeString(this.addressLine2)
        dest.writeString(this.addressLine3)
        dest.writeString(this.city)
        dest.writeString(this.region)
        dest.writeString(this.postalCode)
        dest.writeString(this.name)
        dest.writeString(this.company)
        dest.writeString(this.country)
    }

    override fun toString(): String {
        // Null fields print as the text "null", and company and country are left out. For example,
        // an empty third line with city Springfield gives the line ", Springfield".
        return "$name\n" +
                "$addressLine1\n" +
                "$addressLine2\n" +
                "$addressLine3, $city\n" +
                "$region $postalCode"
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<PostalAddress> = ParcelCreator(13) as Parcelable.Creator<PostalAddress>
    }
}
