/*
 * Parcelable creator that builds AutoPayEnrollStatus through its constructor taking the Parcel. It
 * also allocates null-filled arrays of the requested length.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable

class RecordCreator() : Parcelable.Creator<AutoPayEnrollStatus> {
    override fun createFromParcel(parcel: Parcel): AutoPayEnrollStatus {
        return AutoPayEnrollStatus(parcel)
    }

    override fun newArray(parcelize: Int): Array<AutoPayEnrollStatus?> {
        return arrayOfNulls(parcelize)
    }
}
