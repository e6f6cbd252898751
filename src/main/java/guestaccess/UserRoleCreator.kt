/*
 * Rebuilds a UserRole from an int and two strings in the order UserRole writes them, with null
 * strings becoming empty.
 */
package guestaccess

import android.os.Parcel
import android.os.Parcelable

internal class UserRoleCreator : Parcelable.Creator<UserRole> {
    override fun createFromParcel(parcel: Parcel): UserRole {
        return UserRole(parcel.readInt(), parcel.readString() ?: "", parcel.readString() ?: "")
    }

    override fun newArray(size: Int): Array<UserRole?> {
        return arrayOfNulls(size)
    }
}
