/*
 * Builds TwoFAData from a JSON object or from a parcel. The JSON path clears "None" out of the
 * phone and fixes the authenticator flag at false, while the parcel path restores every field in
 * the order it was written.
 */
package app.twofa

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import org.json.JSONObject

class TwoFADataCreator : Parcelable.Creator<TwoFAData> {

    fun fromJson(json: JSONObject): TwoFAData {
        // The server sends "None" when no phone number is set
        val phone =
            AppUtils.nullToEmpty(json.optString("phone")).replace("None", "", false)
        val email = AppUtils.nullToEmpty(json.optString("email"))
        val status = json.optBoolean("status", false)

        val message = AppUtils.nullToEmpty(json.optString("message"))
        // No authenticator field is read from the JSON, so this path always yields false; only a
        // parcel can carry true.
        return TwoFAData(phone, email, status, message, false)
    }

    override fun createFromParcel(`in`: Parcel): TwoFAData {
        val phone = `in`.readString() ?: ""
        val email = `in`.readString() ?: ""
        // Any non-zero byte means true.
        val status = `in`.readByte().toInt() != 0
        val message = `in`.readString() ?: ""
        val isAuthenticatorAppEnabled = `in`.readByte().toInt() != 0
        return TwoFAData(phone, email, status, message, isAuthenticatorAppEnabled)
    }

    override fun newArray(size: Int): Array<TwoFAData?> {
        return arrayOfNulls(size)
    }
}
