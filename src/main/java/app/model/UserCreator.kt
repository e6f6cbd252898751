/*
 * Creates User objects from a parcel or from a JSON object, filling the same fields in both cases.
 * The parcel path turns any null string into an empty one and reads four booleans among the
 * strings. The JSON path reads strings through ResourceUtils.getJsonString and uses defaults for
 * the boolean keys and the registration date.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import resources.ResourceUtils
import org.json.JSONObject

object UserCreator : Parcelable.Creator<User> {
    /**
     * The read order is fixed: nineteen strings, then two-factor, authenticator-enabled and
     * authenticator-registered booleans, then the registration date, then the passwordless flag.
     * Whatever writes the parcel must use exactly this order.
     */
    override fun createFromParcel(`in`: Parcel): User {
        val user = User()
        user.uuid = `in`.readString().orEmpty()
        user.userName = `in`.readString().orEmpty()
        user.firstName = `in`.readString().orEmpty()
        user.middleName = `in`.readString().orEmpty()
        user.lastName = `in`.readString().orEmpty()
        user.status = `in`.readString().orEmpty()
        user.email = `in`.readString().orEmpty()
        user.alternateEmail = `in`.readString().orEmpty()
        user.primaryPhone = `in`.readString().orEmpty()
        user.primaryPhoneType = `in`.readString().orEmpty()
        user.secondaryPhone = `in`.readString().orEmpty()
        user.secondaryPhoneType = `in`.readString().orEmpty()
        user.lastLogin = `in`.readString().orEmpty()
        user.lockedUntil = `in`.readString().orEmpty()
        user.updatedAt = `in`.readString().orEmpty()
        user.externalId = `in`.readString().orEmpty()
        user.utility = `in`.readString().orEmpty()
        user.state = `in`.readString().orEmpty()
        user.customerNumber = `in`.readString().orEmpty()
        // Parcel.readBoolean is only available on API level 29 and above.
        user.isTwoFactorEnabled = `in`.readBoolean()
        user.isAuthenticatorAppEnabled = `in`.readBoolean()
        user.isAuthenticatorAppRegistered = `in`.readBoolean()
        user.authenticatorAppRegisteredDate = `in`.readString().orEmpty()
        user.ispasswordlessLoginEnabled = `in`.readBoolean()
        return user
    }

    /**
     * Returns an array of the requested size with every slot null.
     */
    override fun newArray(size: Int): Array<User?> {
        return arrayOfNulls(size)
    }

    /**
     * Missing boolean keys default to false, and a missing authenticatorAppRegisteredDate becomes
     * an empty string.
     */
    fun fromJson(obj: JSONObject): User {
        val user = User()
        user.uuid = ResourceUtils.getJsonString(obj, "uuid", "<set-?>")
        user.userName = ResourceUtils.getJsonString(obj, "userName", "<set-?>")
        user.firstName = ResourceUtils.getJsonString(obj, "firstName", "<set-?>")
        user.middleName = ResourceUtils.getJsonString(obj, "middleName", "<set-?>")
        user.lastName = ResourceUtils.getJsonString(obj, "lastName", "<set-?>")
        user.status = ResourceUtils.getJsonString(obj, "status", "<set-?>")
        user.email = ResourceUtils.getJsonString(obj, "email", "<set-?>")
        user.alternateEmail = ResourceUtils.getJsonString(obj, "alternateEmail", "<set-?>")
        user.primaryPhone = ResourceUtils.getJsonString(obj, "primaryPhone", "<set-?>")
        user.primaryPhoneType = ResourceUtils.getJsonString(obj, "primaryPhoneType", "<set-?>")
        user.secondaryPhone = ResourceUtils.getJsonString(obj, "secondaryPhone", "<set-?>")
        user.secondaryPhoneType = ResourceUtils.getJsonString(obj, "secondaryPhoneType", "<set-?>")
        user.lastLogin = ResourceUtils.getJsonString(obj, "lastLogin", "<set-?>")
        user.lockedUntil = ResourceUtils.getJsonString(obj, "lockedUntil", "<set-?>")
        user.updatedAt = ResourceUtils.getJsonString(obj, "updatedAt", "<set-?>")
        user.externalId = ResourceUtils.getJsonString(obj, "externalId", "<set-?>")
        user.utility = ResourceUtils.getJsonString(obj, "utility", "<set-?>")
        user.state = ResourceUtils.getJsonString(obj, "state", "<set-?>")
        user.customerNumber = ResourceUtils.getJsonString(obj, "customerNumber", "<set-?>")
        // Two-factor state comes from the "tfa" key, not from a key that matches the field name.
        user.isTwoFactorEnabled = obj.optBoolean("tfa", false)
        user.authenticatorAppRegisteredDate = obj.optString("authenticatorAppRegisteredDate", "")
        user.isAuthenticatorAppEnabled = obj.optBoolean("isAuthenticatorAppEnabled", false)
        user.isAuthenticatorAppRegistered = obj.optBoolean("isAuthenticatorAppRegistered", false)
        user.ispasswordlessLoginEnabled = obj.optBoolean("ispasswordlessLoginEnabled", false)
        return user
    }
}
