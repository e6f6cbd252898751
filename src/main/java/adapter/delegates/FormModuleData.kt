/*
 * Adapter item wrapping a form field and fragment manager, able to turn the field's stored value
 * into a PhoneInput.
 */
package adapter.delegates

import adapter.AdapterItem
import androidx.fragment.app.FragmentManager
import app.form.PhoneInput
import app.util.FormDataUtils
import app.model3.DynamicFormData

data class FormModuleData(var formData: DynamicFormData, var fragmentManager: FragmentManager) :
    AdapterItem {

    /**
     * Delegates to FormDataUtils.toInputHolder on every call; OptionSelectionListener writes edits
     * back through updateValue.
     */
    fun buildModuleData(): PhoneInput {
        return FormDataUtils.toInputHolder(formData)
    }

    override fun toString(): String =
        "ModuleData(data=$formData, fragmentManager=$fragmentManager)"
}
