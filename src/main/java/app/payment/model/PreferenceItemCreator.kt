/*
 * Reads a PreferenceItem back in the order its writeToParcel uses, then passes the values to the
 * constructor in declaration order.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable

class PreferenceItemCreator : Parcelable.Creator<PreferenceItem> {
    override fun createFromParcel(parcel: Parcel): PreferenceItem {
        val phoneNumber = parcel.readString() ?: ""
        val channel = parcel.readInt()
        val accountNumber = parcel.readString() ?: ""
        val status = parcel.readInt()
        val textTopayId = parcel.readString() ?: ""
        // A null token is read back as an empty string, so an item parceled with paymentToken null
        // returns with an empty token.
        val paymentToken = parcel.readString() ?: ""
        return PreferenceItem(channel, status, phoneNumber, accountNumber, textTopayId, paymentToken)
    }

    override fun newArray(size: Int): Array<PreferenceItem?> {
        return arrayOfNulls(size)
    }
}
