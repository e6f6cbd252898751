package u3

import android.os.Parcel
import android.os.Parcelable

/** Parcel readers of the map service replies. */
object o_2 {
    /** A nullable Parcelable written with its presence flag. */
    @JvmStatic
    fun <T> a(parcel: Parcel, creator: Parcelable.Creator<T>): T? =
        if (parcel.readInt() == 0) null else creator.createFromParcel(parcel)
}
