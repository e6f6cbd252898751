/*
 * Wraps one preference item as a list item. Equality and hash follow that item: two null items
 * count as equal, and a null item hashes to 0.
 */
package app.module.adapter

import adapter.AdapterItem
import app.alert.model.PreferenceItem

class DataModuleData : AdapterItem {
    @JvmField
    var data: PreferenceItem? = null

    override fun toString(): String {
        return "ModuleData(data=" + data + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataModuleData) return false
        if (if (data != other.data) false else true) return true
        return false
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }
}
