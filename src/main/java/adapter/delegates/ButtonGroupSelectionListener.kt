/*
 * Handles changes in a MaterialButtonToggleGroup by copying the tagged option's name and value
 * into the field's data, then telling the tab group's callback.
 */
package adapter.delegates

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import app.model3.DynamicFormData

class ButtonGroupSelectionListener(private val data: DynamicFormData, private val tabCallback: TabGroupModuleData): MaterialButtonToggleGroup.OnButtonCheckedListener {
    override fun onButtonChecked(group: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean) {
        // If no view has checkedId, findViewById gives null and the whole handler does nothing.
        val button = group.findViewById<MaterialButton>(checkedId)

        button?.let {
            // Each button's tag must hold a DynamicFormData, or the cast throws
            // ClassCastException.
            val data = it.tag as DynamicFormData

            if (isChecked) {
                this.data.setValue(data.name, data.value)
            }
            // Runs on both check and uncheck, and passes the tab group's data rather than the
            // button's.
            tabCallback.onTabGroupSelectionChanged.onFieldCleared(tabCallback.data)
        }
    }
}
