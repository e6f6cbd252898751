/*
 * Two-factor details passed between components in a Parcel; writeToParcel writes phone, email,
 * defaultLanguage and then the flag, and CREATOR reads them back in that order.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable

data class TFADetail(
    val phone: String,
    val email: String,
    val defaultLanguage: String,
    val isAuthenticatorAppEnabled: Boolean
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phone)
        dest.writeString(email)
        dest.writeString(defaultLanguage)
        dest.writeBoolean(isAuthenticatorAppEnabled)
    }

    companion object {
        @JvmField
        val CREATOR = TFADetailCreator()
    }
}
