package guestaccess

import android.os.Parcel
import android.os.Parcelable

data class UserRole(val roleId: Int, val roleLabel: String, val roleDesc: String = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * UserRoleCreator reads these fields back in this exact order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(roleId)
        parcel.writeString(roleLabel)
        parcel.writeString(roleDesc)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserRole> = UserRoleCreator()
    }
}
