/*
 * Holds a category that can be parcelled. Fields are written in the order id, name, selected byte,
 * first attribute, second attribute, and CategoryCreator reads them in that same order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class Category(
        val categoryId: String,
        val categoryName: String,
        val marketingCategoryAttribute1: String,
        val marketingCategoryAttribute2: String,
        var selected: Boolean) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(categoryId)
        dest.writeString(categoryName)
        // Stores the flag as a single byte, 1 for true and 0 for false.
        dest.writeByte((if (selected) 1 else 0).toByte())
        dest.writeString(marketingCategoryAttribute1)
        dest.writeString(marketingCategoryAttribute2)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField val CREATOR = CategoryCreator
    }
}
