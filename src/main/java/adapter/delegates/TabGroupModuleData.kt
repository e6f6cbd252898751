/*
 * Pairs a field's data with an OnFieldCleared listener, which ButtonGroupSelectionListener calls
 * on every toggle.
 */
package adapter.delegates

import adapter.AdapterItem
import app.model3.DynamicFormData

data class TabGroupModuleData(var data: DynamicFormData, var onTabGroupSelectionChanged: OnFieldCleared): AdapterItem {
    override fun toString(): String =
        "ModuleData(data=$data, onTabGroupSelectionChanged=$onTabGroupSelectionChanged)"
}
