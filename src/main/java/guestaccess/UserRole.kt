/*
 * Holds a role's id, label and description and writes them to a Parcel as one int followed by two
 * strings. UserRoleCreator reads them back in that order, so the two must change together.
 */
package guestaccess

import android.os.Parcel
import android.os.Parcelable

data class UserRole(val roleId: Int, val roleLabel: String, val roleDesc: String = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(roleId)
        parcel.writeString(roleLabel)
        parcel.writeString(roleDesc)
    }

    /** The role's id, name and description under the names the role chooser reads. */
    val id: Int get() = roleId
    val name: String get() = roleLabel
    val description: String get() = roleDesc
    val roleName: String get() = roleLabel

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserRole> = UserRoleCreator()
    }
}
