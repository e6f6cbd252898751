package app.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The signed-in user's profile as GET_USER_DETAIL_BY_ID_TAG returns it; CREATOR (UserCreator)
 * parcels it and builds it from that JSON.
 */
class User : Parcelable {
    var uuid: String = ""
    var userName: String = ""
    var firstName: String = ""
    var middleName: String = ""
    var lastName: String = ""
    var status: String = ""
    var email: String = ""
    var alternateEmail: String = ""
    var primaryPhone: String = ""
    var primaryPhoneType: String = ""
    var secondaryPhone: String = ""
    var secondaryPhoneType: String = ""
    var lastLogin: String = ""
    var lockedUntil: String = ""
    var updatedAt: String = ""
    var externalId: String = ""
    var utility: String = ""
    var state: String = ""
    var customerNumber: String = ""
    var isTwoFactorEnabled: Boolean = false
    var isAuthenticatorAppEnabled: Boolean = false
    var isAuthenticatorAppRegistered: Boolean = false
    var authenticatorAppRegisteredDate: String = ""
    var ispasswordlessLoginEnabled: Boolean = false

    /**
     * Writes the fields in the order UserCreator.createFromParcel reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uuid)
        dest.writeString(userName)
        dest.writeString(firstName)
        dest.writeString(middleName)
        dest.writeString(lastName)
        dest.writeString(status)
        dest.writeString(email)
        dest.writeString(alternateEmail)
        dest.writeString(primaryPhone)
        dest.writeString(primaryPhoneType)
        dest.writeString(secondaryPhone)
        dest.writeString(secondaryPhoneType)
        dest.writeString(lastLogin)
        dest.writeString(lockedUntil)
        dest.writeString(updatedAt)
        dest.writeString(externalId)
        dest.writeString(utility)
        dest.writeString(state)
        dest.writeString(customerNumber)
        dest.writeBoolean(isTwoFactorEnabled)
        dest.writeBoolean(isAuthenticatorAppEnabled)
        dest.writeBoolean(isAuthenticatorAppRegistered)
        dest.writeString(authenticatorAppRegisteredDate)
        dest.writeBoolean(ispasswordlessLoginEnabled)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = UserCreator
    }
}
