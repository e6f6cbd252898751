package app.help

import Ga.g_2
import adapter.delegates.AccountModule
import adapter.delegates.ChooserCallbacks
import adapter.delegates.DateRangeModuleData
import adapter.delegates.FieldChooserCallbacks
import app.font.FormField
import app.model3.CountryCreator
import app.model3.DynamicFormData
import chooser.ui.ItemSelectionBuilder
import chooser.ui.ItemSelectionBuilder2
import chooser.ui.OptionItemCallback
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.registration.model.Country
import delegates.SingleSelectModuleData
import org.json.JSONObject

/*
 * The names under which RegistrationClickListener's kinds reach the form's rows and pickers.
 */

/** The option list of a picker, with the listener told of the choice and the current option. */
fun ItemSelectionBuilder2.configureWithSelection(options: List<*>, clickListener: Any?, option: OptionItem? = null) =
    configureWithSelection(options.filterIsInstance<OptionItem>(), clickListener, option)

/**
 * A multiple-choice picker: each tap adds the option to [selectedOptions] or takes it out again,
 * and [callback] is told the options chosen so far.
 */
fun ItemSelectionBuilder2.configureMultipleChoice(items: List<*>, callback: MultiSelectionCallback, selectedOptions: ArrayList<OptionItem?>) =
    configureWithSelection(items.filterIsInstance<OptionItem>(), { item: OptionItem ->
        val index = selectedOptions.indexOfFirst { it?.optionId() == item.optionId() }
        if (index >= 0) selectedOptions.removeAt(index) else selectedOptions.add(item)
        callback.onOptionsSelected(selectedOptions.filterNotNull())
    }, null)

/** Kind 6: the account field's form data. */
val AccountModule.bindAccountText: DynamicFormData get() = data

/** Kind 11: the date field and the screen that holds its dates and time slots. */
val DateRangeModuleData.field: DynamicFormData get() = data
val DateRangeModuleData.callbacks: ChooserCallbacks? get() = timeSlotCallback
fun ChooserCallbacks.getTimeSlots(field: DynamicFormData): List<*> = getOptionList(field) ?: emptyList<Any>()
fun ChooserCallbacks.getSelectedTimeSlot(field: DynamicFormData): OptionItem? = getSelectedOption(field)
fun ChooserCallbacks.getSelectedDate(field: DynamicFormData) = getFieldState(field)

/** Kind 7: the country picker tells the field's row of the choice. */
fun ItemSelectionBuilder.setListener(listener: Any?) {
    this.listener = listener
}

/** Kind 9: a country of res/raw/country.json ({"name","dial_code","code"}). */
fun CountryCreator.fromJson(json: JSONObject?): Country = Country().apply {
    setName(json?.optString("name").orEmpty())
    setDialCode(json?.optString("dial_code").orEmpty())
    setCode(json?.optString("code").orEmpty())
}

/** Kind 10: the stored answers of a field as choices (their id and value). */
fun g_2.G(options: List<app.model3.FormValue?>): List<OptionItem> =
    options.filterNotNull().map { com.pelnelio.scm.application.chooser.OptionItemImpl(it.id, it.value, null, null, 12) }

fun OptionItem.getId(): String = optionId()

/** Kind 10: whether the field can be picked now, searched, and what is shown when it can't. */
fun FieldChooserCallbacks.isSelectable(field: DynamicFormData): Boolean = isVisible(field) && !field.isReadOnly
fun FieldChooserCallbacks.isSearchable(field: DynamicFormData): Boolean = field.isSearchable
fun FieldChooserCallbacks.getSelectionBlockedMessage(field: DynamicFormData): String = getSelectedText(field)

/** Kind 10: "Multiple" for a multiple-choice field, else "Single". */
val DynamicFormData.selectionType: String get() = if (isMultiSelect) "Multiple" else "Single"

/** Kind 3: a multiple-choice row ([row], item_multi_select); a tap on it turns the tapped check on or off. */
class MultiSelectRowHandler(val row: android.view.View) {
    fun handle(clicked: android.view.View) {
        (clicked as? android.widget.Checkable)?.toggle()
    }
}

fun app.model3.FormValue.getId(): String = id
