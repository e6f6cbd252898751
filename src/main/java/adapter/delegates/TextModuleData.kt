package adapter.delegates

import base.AdapterItem
import form.DynamicFormData

/**
 * Adapter item that wraps only the form entry for a text row.
 */
data class TextModuleData(
    val data: DynamicFormData,
): AdapterItem {
    override fun toString(): String = "ModuleData(data=$data)"
}
