/*
 * Adapter item holding one mutable, nullable string that alone decides equality and hashing.
 */
package app.billing.home

import adapter.AdapterItem

class TextModuleData : AdapterItem {
    var data: String? = null
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextModuleData) return false

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode extension returns 0 when data is null.
        return data.hashCode()
    }

    override fun toString(): String {
        return "ModuleData(data=$data)"
    }
}
