/*
 * Rebuilds TFADetail by reading three strings and a boolean in write order, each string passed
 * through emptyIfNull.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

class TFADetailCreator : Parcelable.Creator<TFADetail> {
    override fun createFromParcel(parcel: Parcel) =
        TFADetail(
            app.util.AppUtils.emptyIfNull(parcel.readString()),
            app.util.AppUtils.emptyIfNull(parcel.readString()),
            app.util.AppUtils.emptyIfNull(parcel.readString()),
            parcel.readBoolean()
        )

    /**
     * Gives an array of nulls of the requested size, as Parcelable.Creator requires.
     */
    override fun newArray(size: Int) = arrayOfNulls<TFADetail>(size)
}
