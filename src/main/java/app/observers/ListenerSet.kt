package app.observers

import adapter.delegates.FieldChooserCallbacks
import app.menu.ItemEvent
import app.model3.DynamicFormData
import com.pelnelio.scm.application.chooser.OptionItem

/**
 * A screen's listener of its dashboard events ([onItemClick]) and of its form's choice fields: a
 * field's options, visibility and selection come from the field itself, and a new selection is
 * stored as the field's answer and reported to [onFieldFocused].
 */
interface ListenerSet : FieldChooserCallbacks {
    fun onItemClick(event: ItemEvent)

    fun onFieldFocused(data: DynamicFormData)

    override fun isRequired(config: DynamicFormData): Boolean = config.isRequired

    override fun getOptions(entity: DynamicFormData): ArrayList<*> = entity.options ?: ArrayList<DynamicFormData>()

    override fun isVisible(entity: DynamicFormData): Boolean = entity.isVisible

    override fun getChoices(entity: DynamicFormData): ArrayList<*> = ArrayList(entity.pendingOptions)

    override fun getSelectedText(field: DynamicFormData): String = field.selectionLabel

    /** Keeps the chosen options as the field's answer (their ids, comma-separated). */
    override fun setOptions(entity: DynamicFormData, value: ArrayList<*>) {
        entity.setOption(entity.key, value.filterIsInstance<OptionItem>().joinToString(",") { it.optionId() })
        onFieldFocused(entity)
    }

    /** Keeps the chosen option as the field's answer (its id and value). */
    override fun setSelection(entity: DynamicFormData, value: OptionItem) {
        entity.setOption(value.optionId(), value.value)
        onFieldFocused(entity)
    }
}
