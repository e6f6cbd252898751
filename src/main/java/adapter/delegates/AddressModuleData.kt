/*
 * Adapter item that wraps only the form data of an address row.
 */
package adapter.delegates

import adapter.AdapterItem
import app.model3.DynamicFormData

data class AddressModuleData(
    val data: DynamicFormData,
): AdapterItem {
    override fun toString(): String = "ModuleData(data=$data)"
}
