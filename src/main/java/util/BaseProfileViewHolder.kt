package util

import app.font.FormField
import app.model3.DynamicFormData
import chooser.ui.OptionItemCallback
import com.pelnelio.scm.application.chooser.OptionItem
import delegates.SingleSelectModuleData

/**
 * The choice picked for a single-choice field (RegistrationClickListener kind 10): the screen
 * keeps it, the field records it and shows its title. [kind] 2 is the registration form's.
 */
class BaseProfileViewHolder(
    private val data: SingleSelectModuleData,
    private val formField: FormField,
    private val selection: DynamicFormData,
    private val kind: Int,
) : OptionItemCallback {
    override fun onOptionSelected(item: OptionItem) {
        selection.setValue(selection.key, item.optionId())
        data.chooser.setSelection(selection, item)
        formField.setText(item.getTitle())
    }
}
