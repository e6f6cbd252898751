package adapter.delegates

import androidx.fragment.app.FragmentManager
import base.AdapterItem
import form.DatePickerValidator
import form.DynamicFormData

/**
 * Only the field and fragment manager are required. The callback and validator default to null.
 */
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
