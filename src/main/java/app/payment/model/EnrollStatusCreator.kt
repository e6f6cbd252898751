/*
 * Rebuilds an EnrollStatus from a parcel, reading the preference list before the identifier to
 * mirror EnrollStatus.writeToParcel.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable

class EnrollStatusCreator : Parcelable.Creator<EnrollStatus> {
    override fun createFromParcel(parcel: Parcel): EnrollStatus {
        val preferences = ArrayList<PreferenceItem>()
        parcel.readList(preferences, PreferenceItem::class.java.classLoader)
        // A null identifier in the parcel comes back as an empty string.
        val uuId = parcel.readString() ?: ""
        return EnrollStatus(uuId, preferences)
    }

    override fun newArray(size: Int): Array<EnrollStatus?> {
        return arrayOfNulls(size)
    }
}
