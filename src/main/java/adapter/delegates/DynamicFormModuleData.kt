/*
 * Adapter row wrapping one DynamicFormData, where equality and hash follow only that data. The
 * no-argument constructor leaves data unset, so equals, hashCode and toString throw until it is
 * assigned.
 */
package adapter.delegates

import adapter.AdapterItem
import app.model3.DynamicFormData

class DynamicFormModuleData() : AdapterItem {
    lateinit var data: DynamicFormData

    constructor(data: DynamicFormData) : this() {
        this.data = data
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DynamicFormModuleData) return false
        return data == other.data
    }

    override fun hashCode(): Int = data.hashCode()

    override fun toString() = "ModuleData(data=$data)"
}
