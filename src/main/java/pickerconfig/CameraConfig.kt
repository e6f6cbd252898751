package pickerconfig

import android.os.Parcel
import android.os.Parcelable

/**
 * How the media picker is opened (MediaPickerBuilder fills it, MediaPickerActivity reads it from the
 * "MediaPickerConfig" extra): albums first or one grid, one file or several up to [maxSize], the
 * titles, the camera entry, and how chosen tiles are marked.
 */
class CameraConfig() : Parcelable {
    var folderMode = false
    var rootDirectoryName = DEFAULT_ROOT_DIRECTORY
    var directoryName = ""
    var multipleMode = false
    /** 1: tapped tiles are marked as chosen; 0: no marks. */
    var selectionMode = 1
    var folderTitle = ""
    var imageTitle = ""
    var showCamera = false
    var maxSize = 1
    var limitMessage: String? = null
    var requestCode = 100
    var noAnimation = false
    var indicatorColor = "#1565C0"
    var showIndex = false
    var alwaysShowDone = false

    /** Whether a picture taken with the camera may come back (the camera entry is shown). */
    val captureEnabled: Boolean get() = showCamera

    private constructor(parcel: Parcel) : this() {
        folderMode = parcel.readInt() == 1
        rootDirectoryName = parcel.readString().orEmpty()
        directoryName = parcel.readString().orEmpty()
        multipleMode = parcel.readInt() == 1
        selectionMode = parcel.readInt()
        folderTitle = parcel.readString().orEmpty()
        imageTitle = parcel.readString().orEmpty()
        showCamera = parcel.readInt() == 1
        maxSize = parcel.readInt()
        limitMessage = parcel.readString()
        requestCode = parcel.readInt()
        noAnimation = parcel.readInt() == 1
        indicatorColor = parcel.readString().orEmpty()
        showIndex = parcel.readInt() == 1
        alwaysShowDone = parcel.readInt() == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (folderMode) 1 else 0)
        parcel.writeString(rootDirectoryName)
        parcel.writeString(directoryName)
        parcel.writeInt(if (multipleMode) 1 else 0)
        parcel.writeInt(selectionMode)
        parcel.writeString(folderTitle)
        parcel.writeString(imageTitle)
        parcel.writeInt(if (showCamera) 1 else 0)
        parcel.writeInt(maxSize)
        parcel.writeString(limitMessage)
        parcel.writeInt(requestCode)
        parcel.writeInt(if (noAnimation) 1 else 0)
        parcel.writeString(indicatorColor)
        parcel.writeInt(if (showIndex) 1 else 0)
        parcel.writeInt(if (alwaysShowDone) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CameraConfig> {
        /** The folder under the pictures directory where taken pictures are kept. */
        const val DEFAULT_ROOT_DIRECTORY = "Camera"

        override fun createFromParcel(parcel: Parcel) = CameraConfig(parcel)
        override fun newArray(size: Int): Array<CameraConfig?> = arrayOfNulls(size)
    }
}
