/*
 * Bundles a field's data, a nullable DateFieldCallbacks and a FragmentManager as one AdapterItem,
 * for CalendarDateChangeListener to read.
 */
package adapter.delegates

import adapter.AdapterItem
import androidx.fragment.app.FragmentManager
import app.model3.DynamicFormData

data class CalendarModuleData(var data: DynamicFormData, var calendarCallback: DateFieldCallbacks?, var fragmentManager: FragmentManager): AdapterItem {
    override fun toString(): String =
        "ModuleData(data=$data, calendarCallback=$calendarCallback, fragmentManager=$fragmentManager)"
}
