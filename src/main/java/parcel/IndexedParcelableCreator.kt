package parcel

import android.os.Parcel
import android.os.Parcelable
import app.model3.CalendarDateValidator
import app.model3.DynamicFormState
import app.model3.FieldType

/**
 * The Parcelable.Creator of the form engine's parcelable classes; kind picks the class: 6 is
 * CalendarDateValidator (which writes nothing), 8 is DynamicFormState (read back in the order
 * writeToParcel wrote it).
 */
class IndexedParcelableCreator<T>(private val kind: Int) : Parcelable.Creator<T> {

    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(source: Parcel): T = when (kind) {
        6 -> CalendarDateValidator(null, null)
        else -> DynamicFormState(
            source.readInt(),
            source.readString().orEmpty(),
            FieldType.valueOf(source.readString() ?: FieldType.ZIP_CODE.name),
            source.readString().orEmpty(),
            source.readString()
        ).apply { verified = source.readInt() != 0 }
    } as T

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T> = when (kind) {
        6 -> arrayOfNulls<CalendarDateValidator>(size)
        else -> arrayOfNulls<DynamicFormState>(size)
    } as Array<T>
}
