package adapter.delegates

import app.adapterdelegate.AdapterItem
import app.model3.DynamicFormData

class DynamicFormModuleData() : AdapterItem {
    lateinit var data: DynamicFormData

    /**
     * Equality and hashCode use only data; calling either before data is set throws.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DynamicFormModuleData) return false
        return data == other.data
    }

    override fun hashCode(): Int = data.hashCode()

    override fun toString() = "ModuleData(data=$data)"
}
