package I3

import android.os.Parcel
import android.os.Parcelable

/** A Google Pay "is ready to pay" request: the request JSON the service checks. */
class e_2(@JvmField val json: String?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<e_2> {
            override fun createFromParcel(source: Parcel): e_2 = e_2(source.readString())
            override fun newArray(size: Int): Array<e_2?> = arrayOfNulls(size)
        }
    }
}
