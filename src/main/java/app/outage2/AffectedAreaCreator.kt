/*
 * Rebuilds AffectedArea objects from a Parcel, turning null strings into empty ones through
 * AppUtils.emptyIfNull and rebuilding the extension map in insertion order.
 */
package app.outage2

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import com.pelnelio.scm.module.outage.model.AffectedArea

class AffectedAreaCreator : Parcelable.Creator<AffectedArea> {
    override fun createFromParcel(source: Parcel): AffectedArea {
        return AffectedArea(
            lat = source.readDouble(),
            long = source.readDouble(),
            zipCode = AppUtils.emptyIfNull(source.readString()),
            location = AppUtils.emptyIfNull(source.readString()),
            locationType = source.readInt(),
            extension = LinkedHashMap<String, String>().also { items ->
                repeat(source.readInt()) {
                    // Each pass reads a key and then its value, the count read just before sets
                    // how many passes run, and the reads must keep the order of the matching
                    // writes.
                    items[AppUtils.emptyIfNull(source.readString())] =
                         AppUtils.emptyIfNull(source.readString())
                }
            }
        )
    }

    override fun newArray(size: Int): Array<AffectedArea?> {
        return arrayOfNulls(size)
    }


}
