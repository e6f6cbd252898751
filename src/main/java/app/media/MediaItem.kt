package app.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * A picture (type 1), video (2) or PDF (3) of the device's media store, as the media picker lists
 * it (MediaQueryTask) and hands it back to the screen that asked for an attachment.
 */
class MediaItem(
    val id: Long,
    val name: String,
    val uri: Uri,
    val path: String,
    val bucketId: Long,
    val bucketName: String,
    val type: Int,
    val size: Long,
    val duration: Long
) : Parcelable {

    /** The file on the device (its extension tells the kind of file). */
    val fileUrl: String get() = path
    val filePath: String get() = path
    val mediaType: Int get() = type
    val durationMs: Long get() = duration

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeParcelable(uri, flags)
        parcel.writeString(path)
        parcel.writeLong(bucketId)
        parcel.writeString(bucketName)
        parcel.writeInt(type)
        parcel.writeLong(size)
        parcel.writeLong(duration)
    }

    override fun equals(other: Any?): Boolean = other is MediaItem && other.id == id && other.path == path

    override fun hashCode(): Int = path.hashCode()

    companion object CREATOR : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(parcel: Parcel): MediaItem = MediaItem(
            parcel.readLong(), parcel.readString().orEmpty(),
            parcel.readParcelable(Uri::class.java.classLoader) ?: Uri.EMPTY, parcel.readString().orEmpty(),
            parcel.readLong(), parcel.readString().orEmpty(), parcel.readInt(), parcel.readLong(), parcel.readLong()
        )

        override fun newArray(size: Int): Array<MediaItem?> = arrayOfNulls(size)
    }
}
