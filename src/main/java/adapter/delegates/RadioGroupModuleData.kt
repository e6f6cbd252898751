/*
 * Adapter item pairing a radio group form field with the OnFieldFocused listener.
 */
package adapter.delegates

import adapter.AdapterItem
import app.model3.DynamicFormData

data class RadioGroupModuleData(
    val formData: DynamicFormData,
    val listener: OnFieldFocused,
) : AdapterItem {
    override fun toString(): String =
        "ModuleData(data=$formData, onRadioGroupSelectionChanged=$listener)"
}
