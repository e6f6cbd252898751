package message.model

import adapter.AdapterItem
import android.os.Parcel
import android.os.Parcelable

/**
 * The inbox's category filter: the chosen categories (none or all of them: no filter). It is also
 * the list's header row showing them.
 */
data class NotificationFilterState(
    val id: Int = 0,
    val selected: Boolean = false,
    var categories: ArrayList<NotificationCategory> = ArrayList()
) : Parcelable, AdapterItem {

    fun toAdapterItem(): AdapterItem = this

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeTypedList(categories)
    }

    companion object CREATOR : Parcelable.Creator<NotificationFilterState> {
        override fun createFromParcel(parcel: Parcel): NotificationFilterState {
            val id = parcel.readInt()
            val selected = parcel.readInt() == 1
            val list = ArrayList<NotificationCategory>()
            parcel.readTypedList(list, NotificationCategory.CREATOR)
            return NotificationFilterState(id, selected, list)
        }

        override fun newArray(size: Int): Array<NotificationFilterState?> = arrayOfNulls(size)
    }
}
