/*
 * Pairs a field's data with a non-null OnFieldChanged and a FieldChooserCallbacks as one
 * AdapterItem; CheckboxGroupModule reads its data and passes it on.
 */
package adapter.delegates

import adapter.AdapterItem
import app.model3.DynamicFormData

data class CheckboxGroupModuleData(var data: DynamicFormData, var onCheckboxGroupSelectionChanged: OnFieldChanged, var selectDelegateCallback: FieldChooserCallbacks): AdapterItem {
    override fun toString(): String =
        "ModuleData(data=$data, onCheckboxGroupSelectionChanged=$onCheckboxGroupSelectionChanged, selectDelegateCallback=$selectDelegateCallback)"
}
