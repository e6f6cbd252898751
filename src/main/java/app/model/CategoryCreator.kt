/*
 * Rebuilds a Category from a parcel and turns null strings into empty ones.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

object CategoryCreator : Parcelable.Creator<Category> {
    override fun createFromParcel(parcel: Parcel): Category {
        // Kotlin evaluates named arguments in the order written, so the byte is read third,
        // matching writeToParcel.
        return Category(
            categoryId = parcel.readString().orEmpty(),
            categoryName = parcel.readString().orEmpty(),
            selected = parcel.readByte() != 0.toByte(),
            marketingCategoryAttribute1 = parcel.readString().orEmpty(),
            marketingCategoryAttribute2 = parcel.readString().orEmpty()
        )
    }

    override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
}
