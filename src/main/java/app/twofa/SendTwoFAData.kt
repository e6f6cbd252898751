/*
 * Parcelable holder for two-factor setup data: three strings and two booleans.
 */
package app.twofa

import android.os.Parcel
import android.os.Parcelable

data class SendTwoFAData(
    val message: String,
    val status: Boolean,
    val qrCodeURL: String,
    val manualEntrySetupCode: String,
    val isAuthenticatorAppRegistered: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out in declaration order, each boolean as one byte (1 or 0);
     * SendTwoFADataCreator.createFromParcel must read them back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeByte((if (status) 1 else 0).toByte())
        parcel.writeString(qrCodeURL)
        parcel.writeString(manualEntrySetupCode)
        parcel.writeByte((if (isAuthenticatorAppRegistered) 1 else 0).toByte())
    }

    companion object {
        @JvmField
        val CREATOR = SendTwoFADataCreator()
    }
}
