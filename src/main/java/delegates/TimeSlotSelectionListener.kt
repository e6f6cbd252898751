package delegates

import adapter.delegates.ChooserCallbacks
import adapter.delegates.DateRangeModuleData
import app.font.FormField
import app.model3.DynamicFormData
import chooser.ui.OptionItemCallback
import com.pelnelio.scm.application.chooser.OptionItem

/**
 * The time slot picked for a date field (RegistrationClickListener kind 11): the screen keeps it,
 * the field records its title and shows it.
 */
class TimeSlotSelectionListener(
    private val callbacks: ChooserCallbacks,
    private val field: DynamicFormData,
    private val moduleData: DateRangeModuleData,
    private val formField: FormField,
) : OptionItemCallback {
    override fun onOptionSelected(item: OptionItem) {
        callbacks.selectOption(field, item)
        field.setValue(field.key, item.getTitle())
        formField.setText(item.getTitle())
    }
}
