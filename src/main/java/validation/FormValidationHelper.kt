package validation

import adapter.delegates.ChooserCallbacks
import adapter.delegates.OnFieldEdited
import app.account.model.BillCycleEntry
import app.model3.DynamicFormData
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl

/**
 * The registration form's choice and text callbacks ([kind] 5: the choices of a field, from the
 * field's own options; 6: typed text): each keeps the field's answer.
 */
class FormValidationHelper(private val kind: Int) : ChooserCallbacks, OnFieldEdited {

    /** The field's options as choices (their name and title). */
    override fun getOptionList(entity: DynamicFormData): ArrayList<OptionItem> =
        ArrayList(entity.options.orEmpty().map { OptionItemImpl(it.name, it.title, null, null, 12) })

    /** The choice whose id is the field's answer, if any. */
    override fun getSelectedOption(entity: DynamicFormData): OptionItem? {
        val answer = entity.getFirstOption().value
        return getOptionList(entity).firstOrNull { it.optionId() == answer }
    }

    override fun selectOption(entity: DynamicFormData, item: OptionItem) {
        entity.setValue(entity.key, item.optionId())
    }

    /** A choice field keeps no date. */
    override fun getFieldState(entity: DynamicFormData): BillCycleEntry? = null

    override fun onFieldEdited(field: DynamicFormData, text: String) {
        field.setValue(field.key, text)
    }
}
