/*
 * List item whose label alone decides equality and hash. The label is fixed when the item is built
 * and starts as an empty string.
 */
package app.module.adapter

import adapter.AdapterItem

class LabelModuleData : AdapterItem {
    @JvmField
    val label: String = ""

    override fun toString(): String {
        return "ModuleData(label=" + label + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LabelModuleData) return false
        if (if (label != other.label) false else true) return true
        return false
    }

    override fun hashCode(): Int {
        return label.hashCode()
    }
}
