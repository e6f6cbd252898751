/*
 * Pairs a field's data with a FieldChooserCallbacks and a listener as one AdapterItem. Here
 * onCheckboxGroupSelectionChanged holds an OnFieldBound.
 */
package adapter.delegates

import adapter.AdapterItem
import app.model3.DynamicFormData

data class CheckboxModuleData(var data: DynamicFormData, var onCheckboxGroupSelectionChanged: OnFieldBound, var selectDelegateCallback: FieldChooserCallbacks): AdapterItem {
    override fun toString(): String =
        "ModuleData(data=$data, onCheckboxGroupSelectionChanged=$onCheckboxGroupSelectionChanged, selectDelegateCallback=$selectDelegateCallback)"
}
