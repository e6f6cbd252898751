/*
 * Adapter item that wraps a StepChangeListener, with data as another name for detailItem.
 */
package app.modules2

import app.binding.StepChangeListener
import adapter.AdapterItem
import details.DetailItem

class ModuleDataItem : AdapterItem {
    /**
     * Equality and hash use only this field, so detailItem never affects them. equals, hashCode
     * and toString all throw if this field was never set.
     */
    lateinit var moduleData: StepChangeListener

    /** The title/value row it shows (outage details). */
    var detailItem: DetailItem? = null
    var data: DetailItem?
        get() = detailItem
        set(value) { detailItem = value }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ModuleDataItem

        if (moduleData != other.moduleData) return false

        return true
    }

    override fun hashCode(): Int {
        return moduleData.hashCode()
    }

    override fun toString(): String {
        return "ModuleData(data=$moduleData)"
    }

}
