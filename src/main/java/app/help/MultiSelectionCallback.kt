package app.help

import app.font.FormField
import app.model3.DynamicFormData
import com.pelnelio.scm.application.chooser.OptionItem
import delegates.SingleSelectModuleData

/**
 * The options chosen so far in a multiple-choice field (RegistrationClickListener kind 10): the
 * field records their ids, the screen keeps them, and the field shows their titles.
 */
class MultiSelectionCallback(
    private val selection: DynamicFormData,
    private val data: SingleSelectModuleData,
    private val formField: FormField,
) {
    fun onOptionsSelected(options: List<OptionItem>) {
        selection.setValue(selection.key, options.joinToString(",") { it.optionId() })
        data.chooser.setOptions(selection, ArrayList(options))
        formField.setText(DynamicFormData.joinOptionLabels(options))
    }
}
