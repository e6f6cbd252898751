package message.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A message category of the inbox filter (id 0 stands for all categories), with whether it is
 * chosen.
 */
class NotificationCategory(var selected: Boolean, val title: String, val id: Int) : Parcelable {

    var checked: Boolean
        get() = selected
        set(value) { selected = value }
    val isSelected: Boolean get() = selected
    val index: Int get() = id

    override fun equals(other: Any?): Boolean = other is NotificationCategory && other.id == id

    override fun hashCode(): Int = id

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeString(title)
        parcel.writeInt(id)
    }

    companion object CREATOR : Parcelable.Creator<NotificationCategory> {
        override fun createFromParcel(parcel: Parcel) =
            NotificationCategory(parcel.readInt() == 1, parcel.readString().orEmpty(), parcel.readInt())

        override fun newArray(size: Int): Array<NotificationCategory?> = arrayOfNulls(size)
    }
}
