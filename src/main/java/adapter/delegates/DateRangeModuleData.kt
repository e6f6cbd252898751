/*
 * Carries a field's data, a nullable ChooserCallbacks named timeSlotCallback and a FragmentManager
 * as one AdapterItem.
 */
package adapter.delegates

import adapter.AdapterItem
import androidx.fragment.app.FragmentManager
import app.model3.DynamicFormData

data class DateRangeModuleData(var data: DynamicFormData, var timeSlotCallback: ChooserCallbacks?, var fragmentManager: FragmentManager): AdapterItem {
    override fun toString(): String =
        "ModuleData(data=$data, timeSlotCallback=$timeSlotCallback, fragmentManager=$fragmentManager)"
}
