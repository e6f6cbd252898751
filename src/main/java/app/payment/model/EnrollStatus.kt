/*
 * Carries a user identifier and a list of preference items. It is parceled by writing the list
 * first and the identifier second. The companion hands every read to EnrollStatusCreator, which
 * reads them back in that order.
 */
package app.payment.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EnrollStatus(
    @SerializedName("uuId") val uuId: String = "",
    @SerializedName("preference") val preferences: List<PreferenceItem>? = ArrayList()
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(preferences)
        parcel.writeString(uuId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Combines the same two properties the data class compares in equals, so equal statuses hash
     * alike.
     */
    override fun hashCode(): Int {
        return (preferences?.hashCode() ?: 0) * 31 + uuId.hashCode()
    }

    override fun toString(): String {
        return "TextToPayEnrollStatus(preference=" + preferences + ", uuId=" + uuId + ")"
    }

    companion object CREATOR : Parcelable.Creator<EnrollStatus> {
        override fun createFromParcel(parcel: Parcel): EnrollStatus {
            return EnrollStatusCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<EnrollStatus?> {
            return EnrollStatusCreator().newArray(size)
        }
    }
}
