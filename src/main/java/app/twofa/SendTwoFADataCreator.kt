/*
 * Builds SendTwoFAData either from a JSON object or from a parcel. fromJson passes each string
 * through AppUtils.nullToEmpty and gives each missing flag a default, while createFromParcel
 * mirrors the write order of writeToParcel and turns each byte back into a boolean.
 */
package app.twofa

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import org.json.JSONObject

class SendTwoFADataCreator : Parcelable.Creator<SendTwoFAData> {

    fun fromJson(json: JSONObject): SendTwoFAData {
        val message = AppUtils.nullToEmpty(json.optString("message"))
        // A missing or non-boolean status counts as false, unlike the registration flag below,
        // which defaults to true.
        val status = json.optBoolean("status", false)
        val qrCodeURL = AppUtils.nullToEmpty(json.optString("qrCodeURL"))
        val manualEntrySetupCode = AppUtils.nullToEmpty(json.optString("manualEntrySetupCode"))
        // A missing flag is treated as already registered
        val isAuthenticatorAppRegistered =
            json.optBoolean("isAuthenticatorAppRegistered", true)
        return SendTwoFAData(
            message,
            status,
            qrCodeURL,
            manualEntrySetupCode,
            isAuthenticatorAppRegistered
        )
    }

    override fun createFromParcel(`in`: Parcel): SendTwoFAData {
        // A null string is read back as empty so that the non-null fields always get a value.
        val message = `in`.readString() ?: ""
        // Any non-zero byte reads as true, which matches the 1 or 0 that SendTwoFAData writes.
        val status = `in`.readByte().toInt() != 0
        val qrCodeURL = `in`.readString() ?: ""
        val manualEntrySetupCode = `in`.readString() ?: ""
        val isAuthenticatorAppRegistered = `in`.readByte().toInt() != 0
        return SendTwoFAData(
            message,
            status,
            qrCodeURL,
            manualEntrySetupCode,
            isAuthenticatorAppRegistered
        )
    }

    override fun newArray(size: Int): Array<SendTwoFAData?> {
        return arrayOfNulls(size)
    }
}
