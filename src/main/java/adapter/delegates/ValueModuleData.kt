/*
 * Wraps one DynamicFormData as an AdapterItem, with a short toString.
 */
package adapter.delegates

import adapter.AdapterItem
import app.model3.DynamicFormData

data class ValueModuleData(var data: DynamicFormData): AdapterItem {
    override fun toString(): String = "ModuleData(data=$data)"
}
