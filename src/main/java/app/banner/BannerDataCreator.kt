/*
 * BannerDataCreator builds BannerData in two ways: from a server JSON object through
 * parseFromJson, or from a Parcel through the Parcelable.Creator methods. Each string value passes
 * through AppUtils.toSafeString before it is stored. The media type is resolved through
 * IndexPayload.fromValue in both paths. JSON parsing can then override the type to TEXT.
 */
package app.banner

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import org.json.JSONObject

class BannerDataCreator : Parcelable.Creator<BannerData> {
    companion object {
        /**
         * The nullable return type aside, every call returns a new instance, and a null json still
         * yields a BannerData. The JSON path never sets pisType, paymentLinkData or
         * bannerPriority, so they keep their defaults.
         */
        fun parseFromJson(json: JSONObject?): BannerData? {
            val data = BannerData()
            data.bannerId = AppUtils.toSafeInt(json?.optInt("BannerId"))
            // The "BannerName" key fills both bannerTitle and bannerText, and bannerHeading comes
            // from "BannerTitle".
            data.bannerTitle = AppUtils.toSafeString(json?.optString("BannerName"))
            data.bannerHeading = AppUtils.toSafeString(json?.optString("BannerTitle"))
            data.bannerLink = AppUtils.toSafeString(json?.optString("BannerLink"))
            data.bannerText = AppUtils.toSafeString(json?.optString("BannerName"))
            data.bannerDescription = AppUtils.toSafeString(json?.optString("BannerMessage"))
            // When json is null, the elvis operator falls back to 0.
            data.subModuleId = json?.optInt("SubModule") ?: 0
            val bannerType = AppUtils.toSafeString(json?.optString("BannerType"))
            data.bannerMediaType = IndexPayload.fromValue(bannerType)
            data.videoUrl = AppUtils.toSafeString(json?.optString("VideoUrl"))
            data.bannerPisID = AppUtils.toSafeString(json?.optString("BannerUid"))
            // When json is null, this falls back to false.
            data.isExternalLinkBannerItem = json?.optBoolean("IsExternal") ?: (false == true)
            // Whenever AppUtils.hasText accepts the description, the media type becomes TEXT,
            // replacing whatever "BannerType" gave.
            if (AppUtils.hasText(data.bannerDescription)) {
                data.bannerMediaType = IndexPayload.TEXT
            }
            data.keyWords = AppUtils.toSafeString(json?.optString("Keywords"))
            data.bannerData = AppUtils.toSafeString(json?.optString("BannerData"))
            return data
        }
    }

    /**
     * The reads mirror BannerData.writeToParcel exactly, int for int and string for string.
     */
    override fun createFromParcel(parcel: Parcel): BannerData? {
        val data = BannerData()
        data.bannerId = parcel.readInt()
        data.bannerTitle = AppUtils.toSafeString(parcel.readString())
        data.bannerHeading = AppUtils.toSafeString(parcel.readString())
        data.bannerLink = AppUtils.toSafeString(parcel.readString())
        data.bannerText = AppUtils.toSafeString(parcel.readString())
        data.bannerDescription = AppUtils.toSafeString(parcel.readString())
        data.subModuleId = parcel.readInt()
        val bannerType = AppUtils.toSafeString(parcel.readString())
        data.bannerMediaType = IndexPayload.fromValue(bannerType)
        data.videoUrl = AppUtils.toSafeString(parcel.readString())
        data.pisType = AppUtils.toSafeString(parcel.readString())
        data.paymentLinkData = AppUtils.toSafeString(parcel.readString())
        data.bannerPriority = parcel.readInt()
        data.bannerPisID = AppUtils.toSafeString(parcel.readString())
        // Any stored value other than 1 reads as false.
        data.isExternalLinkBannerItem = parcel.readInt() == 1
        data.keyWords = AppUtils.toSafeString(parcel.readString())
        data.bannerData = AppUtils.toSafeString(parcel.readString())
        return data
    }

    /**
     * The array is filled with nulls, as Parcelable.Creator expects.
     */
    override fun newArray(size: Int): Array<out BannerData?> {
        return arrayOfNulls(size)
    }
}
