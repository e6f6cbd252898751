/*
 * Adapter item for a date row: the form data, a fragment manager, and an optional date callback
 * and validator, both of which default to null.
 */
package adapter.delegates

import androidx.fragment.app.FragmentManager
import adapter.AdapterItem
import app.model3.CalendarDateValidator as DatePickerValidator
import app.model3.DynamicFormData

data class DateModuleData(
    val dynamicFormData: DynamicFormData,
    val fragmentManager: FragmentManager,
    val selectDateCallback: DateOptionSource? = null,
    val datePickerValidator: DatePickerValidator? = null
):AdapterItem{
    override fun toString(): String =
        "ModuleData(data=$dynamicFormData, fragmentManager=$fragmentManager, selectDateCallback=$selectDateCallback" +
            ", datePickerValidator=$datePickerValidator)"
}
