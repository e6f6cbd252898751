/*
 * Parcelable holder for two-factor state: phone, email, a status flag, a message and whether an
 * authenticator app is enabled.
 */
package app.twofa

import android.os.Parcel
import android.os.Parcelable

data class TwoFAData(
    val phone: String,
    val email: String,
    val status: Boolean,
    val message: String,
    val isAuthenticatorAppEnabled: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match TwoFADataCreator.createFromParcel, and each boolean is stored as
     * a single byte, 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(email)
        parcel.writeByte((if (status) 1 else 0).toByte())
        parcel.writeString(message)
        parcel.writeByte((if (isAuthenticatorAppEnabled) 1 else 0).toByte())
    }

    companion object {
        @JvmField
        val CREATOR = TwoFADataCreator()
    }
}
