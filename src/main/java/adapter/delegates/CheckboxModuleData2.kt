/*
 * Adapter item pairing a checkbox form field with the OnPlanSelected listener told about its
 * changes.
 */
package adapter.delegates

import adapter.AdapterItem
import app.model3.DynamicFormData

data class CheckboxModuleData2(
    val formData: DynamicFormData,
    val listener: OnPlanSelected,
) : AdapterItem {
    override fun toString(): String =
        "ModuleData(data=$formData, onCheckboxSelectionChanged=$listener)"
}
