package app.alert.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A channel that the server offers for a preference category (the "channels" of a category in
 * GET_PREFERENCE_CATEGORIES); the editor shows only these channels' tabs.
 */
class NotificationChannelType(val channel: NotificationChannel2) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(channel.name)
    }

    override fun equals(other: Any?): Boolean = other is NotificationChannelType && other.channel == channel

    override fun hashCode(): Int = channel.hashCode()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NotificationChannelType> {
            override fun createFromParcel(parcel: Parcel): NotificationChannelType =
                NotificationChannelType(NotificationChannel2.valueOf(parcel.readString() ?: NotificationChannel2.EMAIL.name))

            override fun newArray(size: Int): Array<NotificationChannelType?> = arrayOfNulls(size)
        }
    }
}
