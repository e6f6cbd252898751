/*
 * Answers the host form's questions about its choice fields, such as whether a field is required
 * or visible, which options or meters it lists, and what summary text it shows. It also reacts to
 * selections by resetting dependent fields and asking the host to refresh its current step.
 * Lookups read shared lists and maps held on the host, and several option lists are filled on
 * first request and then reused. The country field drives the foreign-state field "FState": its
 * selection decides whether FState is required and which states it lists, and changing the country
 * blanks FState's value.
 */
package app.stopservice

import adapter.delegates.FieldChooserCallbacks
import adapter.delegates.OnFieldValidated
import adapter.delegates.OnPlanSelected
import app.account.model.AccountDetails
import app.account.model.PremiseMeter
import app.binding.AccountMapper
import app.font.FormField
import app.usage.MeterType2
import app.util.AppUtils
import app.util.FormDataUtils
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import app.model3.DynamicFormData

class DynamicFormOptionsProvider(
    val host: TransferServiceFragment
) : FieldChooserCallbacks, OnPlanSelected, OnFieldValidated {
    override fun isRequired(
        dynamicFormData: DynamicFormData
    ): Boolean {
        // Only the names listed here can be required, and any other name returns false; a "State"
        // field is always required unless its parameter name is "FState".
        return when (dynamicFormData.name) {
            "Reason", "MoveInAccessInstruction", "Country", "mailingAddressTypeOptions",
            "MilStates", "MoveOutAccessInstruction", "MilitaryCity" -> true

            "State" -> if (dynamicFormData.parameterName != "FState") {
                true
            } else {
                // The foreign state field only counts when the form has a country field
                val act = host
                val form = act.findFormItemByParameterName("country", act.steps)
                if (form != null) {
                    val selected = FormDataUtils.parseFormData(form).selectedOption
                    // Required only when the country field's parsed selection has a non-empty
                    // option id.
                    !(selected == null || AppUtils.isEmptyText(selected.getOptionId()))
                } else {
                    false
                }
            }

            else -> false
        }
    }

    /**
     * Meter fields get the host's shared list itself rather than a copy: "stopServiceMeterType" is
     * served from host.moveInMeters and "startServiceMeterType" from host.meterList. Any other
     * field gets a one-element list holding a placeholder meter with empty strings and
     * MeterType2.NONE.
     */
    override fun getOptions(dynamicFormData: DynamicFormData): ArrayList<PremiseMeter> {
        val s = dynamicFormData.name
        val list = if (s == "stopServiceMeterType") {
            host.moveInMeters
        } else if (s == "startServiceMeterType") {
            host.meterList
        } else {
            arrayListOf(
                PremiseMeter(
                    "",
                    "",
                    false,
                    MeterType2.NONE,
                    "",
                    emptyMap()
                )
            )
        }
        return list
    }

    /**
     * True only for fields whose fieldId equals "State", ignoring case.
     */
    override fun isVisible(formItem: DynamicFormData): Boolean {
        return formItem.fieldId.equals("State", ignoreCase = true)
    }

    override fun getChoices(dynamicFormData: DynamicFormData): ArrayList<OptionItem>? {
        // A field that declares child options is answered from those children alone, each mapped
        // to an option built from its value and label. Null children give an empty list, and the
        // name-based lookup below is skipped.
        if (dynamicFormData.hasChildOptions) {
            val arrayList = ArrayList<OptionItem>()
            val choices = dynamicFormData.children
            if (choices != null) {
                for (child in choices) {
                    arrayList.add(OptionItemImpl(child.value, child.label))
                }
            }
            return arrayList
        }
        val act = host
        return when (dynamicFormData.name) {
            "Reason" -> act.cancelReasons
            "MoveInAccessInstruction" -> {
                // Filled only when empty, so after the first request the same host list is
                // returned with whatever it already holds.
                if (act.serviceOptions.isEmpty()) {
                    act.serviceOptions.clear()
                    act.serviceOptions.addAll(DynamicFormFragment.accessInstructionOptions())
                }
                act.serviceOptions
            }
            "Country" -> act.countries
            "mailingAddressTypeOptions" -> {
                if (act.payloadOptions.isEmpty()) {
                    act.payloadOptions.clear()
                    act.payloadOptions.addAll(DynamicFormFragment.mailingAddressTypes())
                }
                act.payloadOptions
            }
            "State" -> if (dynamicFormData.parameterName == "FState") {
                val form = act.findFormItemByParameterName(
                    "country",
                    act.steps
                )
                val parsed = form?.let { FormDataUtils.parseFormData(it) }
                act.stateCountryMap[parsed?.selectedOption?.getOptionId() ?: "USA"] as ArrayList<OptionItem>?
                    ?: ArrayList<OptionItem>()
            } else {
                act.stateCountryMap[act.selectedCountry?.countryCode ?: "USA"] as ArrayList<OptionItem>?
                    ?: ArrayList<OptionItem>()
            }
            "MilStates" -> act.militaryCityOptions
            "MoveOutAccessInstruction" -> {
                if (act.moveOutAccessOptions.isEmpty()) {
                    act.moveOutAccessOptions.clear()
                    act.moveOutAccessOptions.addAll(DynamicFormFragment.accessInstructionOptions())
                }
                act.moveOutAccessOptions
            }
            "MilitaryCity" -> act.militaryPostOptions
            else -> AppUtils.ensureList(
                act.stateCountryMap[act.selectedCountry?.countryCode ?: "USA"] as? ArrayList<OptionItem>
            )
        }
    }

    override fun onPlanSelected(
        dynamicFormData: DynamicFormData
    ) {
        // Refreshes the step only when at least one selection exists; null or empty selections
        // change nothing.
        val selections = dynamicFormData.selections
        if (selections != null && !selections.isEmpty()) {
            host.refreshStep(false)
        }
    }

    override fun onFieldValidated(
        dynamicFormData: DynamicFormData,
        account: AccountDetails,
        formField: FormField
    ) {
        // A validated service address resets what depends on it: the move-in meter selection is
        // cleared, the service-type item loses its children and AccountMapper is switched off.
        if (dynamicFormData.parameterName == "serviceAddress") {
            val act = host
            act.selectedMoveInMeters.clear()
            val form = act.findFormItemByName("lblServiceTypeItem", act.steps)
            if (form != null) {
                form.setChildren(ArrayList<DynamicFormData>())
            }
            AccountMapper.enabled = false
        }
        // Runs for every validated field, not just the service address, so the host's formItems is
        // emptied on each call.
        host.formItems.clear()
    }

    override fun getSelectedText(dynamicFormData: DynamicFormData): String {
        // Picks between two resource string pairs: FState uses the first pair only while a country
        // field exists, and every other case, including FState without one, uses the second.
        return if (dynamicFormData.parameterName == "FState") {
            val act = host
            if (act.findFormItemByParameterName("country", act.steps) != null) act.formatResourceStrings(
                2131955532,
                2131955533
            ) else act.formatResourceStrings(
                2131953654,
                2131953655
            )
        } else host.formatResourceStrings(
            2131953654,
            2131953655
        )
    }

    override fun setOptions(
        dynamicFormData: DynamicFormData,
        selectedItem: ArrayList<*>
    ) {
        val children = dynamicFormData.children
        // Refreshes only when the field has children; null or empty children leave the step as it
        // is.
        if (children != null && !children.isEmpty()) {
            host.refreshStep(
                false
            )
        }
    }

    override fun setSelection(
        dynamicFormData: DynamicFormData,
        item: OptionItem
    ) {
        // A new country makes any foreign state already entered stale, so the FState value is
        // blanked before the refresh, which happens every time here; other fields refresh only
        // when they have children.
        if (dynamicFormData.name == "Country") {
            val act = host
            val form = act.findFormItemByParameterName("FState", act.steps)
            if (form != null) {
                val formValue = form.formValue()
                if (formValue != null) {
                    formValue.value = ""
                }
            }
            act.refreshStep(
                false
            )
        } else {
            val children = dynamicFormData.children
            if (children != null && !children.isEmpty()) {
                host.refreshStep(
                    false
                )
            }
        }
    }
}
