package app.compat

import android.os.Parcel
import android.os.Parcelable

/**
 * Reads a parcelable written with Parcel.writeParcelable, with the class loader that knows its
 * class; null when null was written.
 */
object ParcelHelper {
    @Suppress("DEPRECATION")
    fun readParcelable(parcel: Parcel, loader: ClassLoader?): Parcelable? = parcel.readParcelable(loader)
}
