/*
 * Answers the form's chooser callbacks for the stop-service fields: whether a field is required or
 * visible, which choices it offers, and what text it shows. Most choice lists come from
 * collections held on the StopServiceFragment. State lists are looked up in stateCountryMap by
 * country code. For the FState field the code comes from the form's own country field, and for
 * other fields it comes from usaCountry. Selection callbacks call refreshStepView on the fragment.
 * A country change first blanks the FState value so that the state list and the stored state stay
 * consistent.
 */
package app.stopservice

import adapter.delegates.FieldChooserCallbacks
import adapter.delegates.OnPlanSelected
import app.account.model.PremiseMeter
import app.model3.DynamicFormData
import app.usage.MeterType2
import app.util.AppUtils
import app.util.FormDataUtils
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.module.common.model.SCMCountry

class FormOptionProvider(private val formState: StopServiceFragment) : OnPlanSelected,
    FieldChooserCallbacks {
    
    override fun isRequired(dynamicFormData: DynamicFormData): Boolean {
        // Requirement depends on the field name: the listed names are required, State follows the
        // rule below, and any other name is optional.
        return when (dynamicFormData.name) {
            "Reason", 
            "Country", 
            "AccessInstruction", 
            "mailingAddressTypeOptions", 
            "MilStates", 
            "MilitaryCity" -> true
            
            "State" -> {
                // Only a State field whose parameter name is FState depends on another field; any
                // other State field is always required.
                if (dynamicFormData.parameterName == "FState") {
                    val item =
                        formState.findFormItemByParameterName("country", formState.steps)
                    // Without a country field in the steps, the FState field is not required. When
                    // the country field exists, it is required only once a country is chosen.
                    if (item != null) {
                        val option = FormDataUtils.parseFormData(item)
                            .selectedOption
                        if (option == null || AppUtils.isNullOrEmpty(option.getOptionId())) {
                            return false
                        }
                        return true
                    }
                    return false
                }
                true
            }
            
            else -> false
        }
    }

    override fun getOptions(
        dynamicFormData: DynamicFormData
    ): ArrayList<PremiseMeter> {
        // Only the meter-type field gets the fragment's premise list; every other field gets a
        // one-item list holding a PremiseMeter built from empty strings, MeterType2.NONE and an
        // empty map.
        return if (dynamicFormData.name == "stopServiceMeterType") {
            formState.premiseList
        } else {
            val premiseMeter = PremiseMeter(
                "", "", false, MeterType2.NONE,
                "", emptyMap()
            )
            arrayListOf(premiseMeter)
        }
    }

    override fun isVisible(field: DynamicFormData): Boolean {
        // The check is a case-insensitive match on fieldName, so a field whose fieldName is State
        // in any case is visible and every other field is not.
        return field.fieldName.equals(
            "State", true
        )
    }

    override fun getChoices(field: DynamicFormData): ArrayList<OptionItem> {
        // Option-list fields build their choices from their own sub-fields, one item per sub-field
        // from its value and title; null sub-fields give an empty list.
        if (field.isOptionList) {
            val choices: ArrayList<OptionItem> = ArrayList()
            val subFields = field.getSubFields()
            if (subFields != null) {
                for (subField in subFields) {
                    val choice: OptionItem = OptionItemImpl(
                        subField.value,
                        subField.title
                    )
                    choices.add(choice)
                }
            }
            return choices
        } else {
            when (field.name) {
                "Reason" -> {
                    return formState.cancelReasons
                }

                "AccessInstruction" -> {
                    // The shared list is filled only on first request, and later calls return the
                    // same list object without rebuilding it.
                    if (formState.serviceOptions.isEmpty()) {
                        formState.serviceOptions
                            .clear()
                        val list =
                            DynamicFormFragment.Companion.accessInstructionOptions()
                        formState.serviceOptions
                            .addAll(list)
                    }
                    return formState.serviceOptions
                }

                "mailingAddressTypeOptions" -> {
                    // The mailing address types are filled on first request in the same way and
                    // then reused.
                    if (formState.payloadOptions.isEmpty()) {
                        formState.payloadOptions
                            .clear()
                        val list =
                            DynamicFormFragment.Companion.mailingAddressTypes()
                        formState.payloadOptions
                            .addAll(list)
                    }
                    return formState.payloadOptions
                }

                "Country" -> {
                    return formState.countries2 as ArrayList<OptionItem>
                }

                "State" -> {
                    if (field.parameterName == "FState") {
                        val item =
                            formState.findFormItemByParameterName("country", formState.steps)
                        // If the country field is absent, states are looked up under "USA".
                        val countryData = item?.let { FormDataUtils.parseFormData(it) }
                        val stateCountryMap = formState.stateCountryMap
                        val states: ArrayList<OptionItem>? =
                            stateCountryMap[countryData?.selectedOption?.getOptionId() ?: "USA"]?.let { ArrayList<OptionItem>(it) }
                        if (states != null) {
                            return states
                        }
                        return ArrayList()
                    } else {
                        val stateCountryMap = formState.stateCountryMap
                        // State fields other than FState ignore the form's country field and use
                        // usaCountry's code, falling back to USA when the country or its code is
                        // null.
                        val country: SCMCountry? = formState.usaCountry
                        val countryCode: String? = country?.countryCode
                        val states: ArrayList<OptionItem>? = stateCountryMap[countryCode ?: "USA"]?.let { ArrayList<OptionItem>(it) }
                        if (states != null) {
                            return states
                        }
                        return ArrayList()
                    }
                }

                "MilStates" -> {
                    return formState.militaryCityOptions
                }

                "MilitaryCity" -> {
                    return formState.militaryPostOptions
                }

                else -> {
                    val stateCountryMap = formState.stateCountryMap
                    val country: SCMCountry? = formState.usaCountry
                    val countryCode: String? = country?.countryCode
                    // Any other field name gets the same usaCountry-based state list, or an empty
                    // list when the map has no entry.
                    return stateCountryMap[countryCode ?: "USA"]?.let { ArrayList<OptionItem>(it) } ?: ArrayList()
                }
            }
        }
    }

    override fun onPlanSelected(field: DynamicFormData) {
        val selections = field.selections
        // The step is refreshed only when the field has at least one selection; null or empty
        // selections leave it unchanged.
        if (selections != null && !selections.isEmpty()) {
            formState.refreshStepView(false)
        }
    }

    // The arguments are string resource ids.
    override fun getSelectedText(dynamicFormData: DynamicFormData): String {
        return if (dynamicFormData.parameterName == "FState") {
            val countryItem =
                formState.findFormItemByParameterName(
                    "country",
                    formState.steps
                )
            // An FState field shows the first pair of strings when the form has a country field,
            // and the second pair when it does not; non-FState fields always show the second pair.
            if (countryItem != null) formState.formatResourceStrings(
                2131955480,
                2131955481
            ) else formState.formatResourceStrings(
                2131953766,
                2131953767
            )
        } else {
            formState.formatResourceStrings(
                2131953766,
                2131953767
            )
        }
    }

    override fun setOptions(dynamicFormData: DynamicFormData, selectedItem: ArrayList<*>?) {
        val subFields = dynamicFormData.getSubFields()
        // The passed selection is not read here; the refresh depends only on the field having
        // sub-fields.
        if (subFields != null && !subFields.isEmpty()) {
            formState.refreshStepView(false)
        }
    }

    override fun setSelection(dynamicFormData: DynamicFormData, item: OptionItem) {
        when (dynamicFormData.name) {
            "AccessInstruction", "mailingAddressTypeOptions" -> {
                val subFields = dynamicFormData.getSubFields()
                if (subFields != null && !subFields.isEmpty()) {
                    formState.refreshStepView(false)
                }
            }

            "Country" -> {
                val stateItem =
                    formState.findFormItemByParameterName(
                        "FState",
                        formState.steps
                    )
                // The FState value is blanked so that a state picked under the previous country
                // does not remain; the step is refreshed even when there is no FState field.
                val formValue = if (stateItem != null) stateItem.formValue else null
                if (formValue != null) {
                    formValue.value = ""
                }
                formState.refreshStepView(false)
            }

            else -> {
                val selections = dynamicFormData.selections
                // Other fields refresh only when they carry at least one selection.
                if (selections != null && !selections.isEmpty()) {
                    formState.refreshStepView(false)
                }
            }
        }
    }
}
