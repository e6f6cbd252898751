package adapter.delegates

import adapter.base.AdapterItem
import form.model.DynamicFormData

/**
 * Adapter item pairing a checkbox field with the listener told of each change.
 */
data class CheckboxModuleData2(
    val formData: DynamicFormData,
    val listener: OnPlanSelected,
) : AdapterItem {
    override fun toString(): String =
        "ModuleData(data=$formData, onCheckboxSelectionChanged=$listener)"
}
