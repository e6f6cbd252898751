package x3

import android.os.Parcel
import android.os.Parcelable

/** Parcel helpers of the wallet service calls: [c] writes an optional parcelable (1 and the value, or 0). */
object a_2 {
    @JvmStatic
    fun c(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
