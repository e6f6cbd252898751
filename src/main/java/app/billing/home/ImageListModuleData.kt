/*
 * Adapter item wrapping an optional list of image strings. Equality and hashing depend only on
 * that list, so two items with equal list contents compare equal.
 */
package app.billing.home

import adapter.AdapterItem
import java.util.ArrayList

class ImageListModuleData(val listOfImages: ArrayList<String>?) : AdapterItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageListModuleData) return false

        if (listOfImages != other.listOfImages) return false

        return true
    }

    override fun hashCode(): Int {
        // A null list hashes to 0.
        return listOfImages?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ModuleData(listOfImages=$listOfImages)"
    }
}
