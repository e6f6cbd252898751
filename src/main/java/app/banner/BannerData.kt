/*
 * BannerData is a mutable banner record that travels between Android components as a Parcelable.
 * writeToParcel writes every field in a fixed order, and BannerDataCreator.createFromParcel reads
 * them back in that same order, so the two must change together. The media type is carried as its
 * string value and turned back into an IndexPayload when read.
 */
package app.banner

import android.os.Parcel
import android.os.Parcelable

class BannerData : Parcelable {
    var bannerId: Int = 0
    var bannerTitle: String = ""
    var bannerHeading: String = ""
    var bannerLink: String = ""
    var bannerText: String = ""
    var bannerDescription: String = ""
    var subModuleId: Int = 0
    var bannerMediaType: IndexPayload = IndexPayload.IMAGE
    var videoUrl: String = ""

    var pisType: String = ""
    var paymentLinkData: String = ""
    var bannerPriority: Int = 0
    var bannerPisID: String = ""
    var isExternalLinkBannerItem: Boolean = false
    /**
     * A read-only view of isExternalLinkBannerItem that stays in step with it.
     */
    val isExternal: Boolean get() = isExternalLinkBannerItem
    var keyWords: String = ""
    var bannerData: String = ""

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any field added, removed or reordered here must be matched in
     * BannerDataCreator.createFromParcel, or later reads will shift into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bannerId)
        parcel.writeString(bannerTitle)
        parcel.writeString(bannerHeading)
        parcel.writeString(bannerLink)
        parcel.writeString(bannerText)
        parcel.writeString(bannerDescription)
        parcel.writeInt(subModuleId)
        parcel.writeString(bannerMediaType.value)
        parcel.writeString(videoUrl)

        parcel.writeString(pisType)
        parcel.writeString(paymentLinkData)
        parcel.writeInt(bannerPriority)
        parcel.writeString(bannerPisID)
        // The boolean is written as 1 or 0, and the reader treats only 1 as true.
        parcel.writeInt(if(isExternalLinkBannerItem) 1 else 0)
        parcel.writeString(keyWords)
        parcel.writeString(bannerData)
    }

    companion object {
        @JvmField
        val CREATOR = BannerDataCreator()
    }
}
