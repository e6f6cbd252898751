/*
 * Supplies options, date bounds, requirement flags and selection handling to the dynamic form for
 * an AddressVerificationPresenter, and keeps all state on the host. The field's type and subType
 * strings choose the branch in each method. A type that a method does not list falls to its else
 * branch: the field is not required, its choices are a state list, and setLoading runs only when
 * the field has children. Access instructions and mailing address types are filled lazily from
 * DynamicFormFragment's companion builders. State lists are looked up in stateCountryMap by
 * country code, and the USA key is the default. Date handling matches AddressAutocompleteHandler,
 * and the service selection is matched against the past bills.
 */
package app.stopservice

import com.pelnelio.scm.R

import adapter.delegates.DateOptionSource
import adapter.delegates.FieldChooserCallbacks
import adapter.delegates.OptionSource
import app.account.model.PremiseMeter
import app.usage.MeterType2
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import app.model3.DynamicFormData
import java.util.Date
import app.mapper.toOptionItem
import app.stopservice.DynamicFormFragment.Companion.accessInstructionOptions
import app.stopservice.DynamicFormFragment.Companion.buildServiceItems
import app.stopservice.DynamicFormFragment.Companion.isDateInPast
import app.stopservice.DynamicFormFragment.Companion.mailingAddressTypes

class DynamicFormHandler(val host: AddressVerificationPresenter) :
    OptionSource,
    DateOptionSource,
    FieldChooserCallbacks {
    /**
     * Visibility depends on the label alone: labels that start with State, in any case, are
     * visible, and all others are not.
     */
    override fun isVisible(data: DynamicFormData): Boolean = data.label.startsWith("State", ignoreCase = true)
    /**
     * Listed types are always required. A State field is required unless its subType is FState, in
     * which case it is required only once the country item's parsed option has a c() value that
     * passes hasValue. Every other type is optional.
     */
    override fun isRequired(dynamicFormData: DynamicFormData): Boolean = when (dynamicFormData.type) {
        "IdentificationOptions", "LightRatePlanOptions", "PowerRatePlanOptions", "GasRatePlanOptions",
        "foreignState", "ServiceRequest",
        "SState", "CustomerType", "mailingAddressTypeOptions",
        "CountryOptions", "Country", "AccessInstruction", "TimeRangeOptions", "GasStartServiceAppointmentOptions", "SOwnRent", "NAIC",
        "MilitaryCity", "MilStates", "ContactType"
        -> true

        "State" -> if (dynamicFormData.subType == "FState") {
            // A foreign state depends on a country having been chosen
            val countryItem = host.findFormItemByParameterName("country", host.formItems)
            // A form with no country item makes the foreign state optional.
            if (countryItem != null) {
                val option = countryItem.parseFormData().option
                option != null && option.c().hasValue()
            } else {
                false
            }
        } else {
            true
        }

        else -> false
    }

    /**
     * Only serviceMeterType lists the premise meters. Any other type gets a one-element list
     * holding a blank NONE meter, so that branch never returns an empty list.
     */
    override fun getOptions(dynamicFormData: DynamicFormData): ArrayList<PremiseMeter> {
        return when (dynamicFormData.type) {
            "serviceMeterType" -> host.premiseMeters
            else -> arrayListOf(
                PremiseMeter("", "", false, MeterType2.NONE, "", emptyMap()),
            )
        }
    }

    /**
     * Same bounds as AddressAutocompleteHandler: from the last bill cycle date to the next due
     * date, and each falls back to now when bill cycle dates are missing.
     */
    override fun getMinDate(data: DynamicFormData): Date? = host.billCycleDates?.lastDate ?: Date()

    override fun getMaxDate(dynamicFormData: DynamicFormData): Date? = host.billCycleDates?.nextDueDate ?: Date()

    override fun getChoices(data: DynamicFormData): ArrayList<OptionItem> {
        return when {
            // Fields flagged usesChildren build options from their own children's key and display
            // value. Null children give an empty list.
            data.usesChildren -> {
                ArrayList(
                    data.children?.map { OptionItemImpl(it.key, it.displayValue) } ?: listOf(),
                )
            }

            else -> when (data.type) {
                "ServiceRequest" -> host.serviceRequestOptions
                "AccessInstruction" -> {
                    // Filled from accessInstructionOptions on the first request. The host's own
                    // list is returned, so a caller that changes it changes host state.
                    if (host.accessInstructions.isEmpty()) {
                        host.accessInstructions.clear()
                        host.accessInstructions.addAll(accessInstructionOptions())
                    }
                    host.accessInstructions
                }

                "GasStartServiceAppointmentOptions" -> host.gasAppointmentOptions
                "TimeRangeOptions" -> host.timeRangeOptions
                "Country" -> host.scmCountries as ArrayList<OptionItem>
                "SOwnRent" -> host.ownRentOptions
                "mailingAddressTypeOptions" -> {
                    // Filled lazily the same way from mailingAddressTypes, and the host list
                    // itself is returned.
                    if (host.mailingAddressTypeOptions.isEmpty()) {
                        host.mailingAddressTypeOptions.clear()
                        host.mailingAddressTypeOptions.addAll(mailingAddressTypes())
                    }
                    host.mailingAddressTypeOptions
                }

                "CountryOptions" -> host.countryOptions
                "NAIC" -> host.naicOptions
                "IdentificationOptions" -> host.identificationOptions
                "MilStates" -> host.militaryStateOptions
                "MilitaryCity" -> host.militaryCityOptions
                "LightRatePlanOptions" -> host.lightRatePlanOptions
                "PowerRatePlanOptions" -> host.powerRatePlanOptions
                "GasRatePlanOptions" -> host.gasRatePlanOptions
                "CustomerType" -> host.customerTypeOptions
                "ContactType" -> host.contactTypeOptions
                "State" -> {
                    // A foreign state lists the states of the country chosen in the form's country
                    // item, and other State subtypes use the presenter's country. Both use the USA
                    // key when no code is set.
                    when (data.subType) {
                        "FState" -> {
                            host.stateCountryMap.get(
                                host.findFormItemByParameterName(
                                    "country",
                                    host.formItems,
                                )!!.parseFormData()
                                    .option?.c() ?: "USA",
                            ) as ArrayList<OptionItem>
                        }

                        else -> host.stateCountryMap.get(host.country?.countryCode ?: "USA") as ArrayList<OptionItem>
                    }
                }
                else -> return host.stateCountryMap.get(host.country?.countryCode ?: "USA") as ArrayList<OptionItem>
            }
        }
    }

    override fun selectOption(
        data: DynamicFormData,
        optionItem: OptionItem,
    ) {
        // Picks the first past bill whose value starts with the option's e() text, ignoring case.
        // For example, e() "ab" matches the value "ABC". If nothing matches or there are no bills,
        // selectedService becomes null and any earlier choice is dropped.
        host.selectedService = host.billCycleDates?.pastBills?.firstOrNull {
            it.value.startsWith(
                optionItem.e(),
                ignoreCase = true,
            )
        }
    }

    override fun getSelectedOption(data: DynamicFormData): OptionItem? {
        // When bills exist but nothing is selected, the first past bill becomes the default and
        // its normalized value is written into the appointmentTime field, so reading the selection
        // can change form state.
        if (
            host.billCycleDates?.pastBills?.isNotEmpty() == true && host.selectedService == null
        ) {
            host.billCycleDates?.pastBills?.firstOrNull()?.let { host.selectedService = it }
            val option = host.findFormItemByName("appointmentTime", host.formItems)
            option?.updateValue(
                option.key,
                host.selectedService!!.value.normalizeKey(),
            )
        }
        // Null when there are no past bills and nothing has been selected.
        return host.selectedService?.toOptionItem()
    }

    /**
     * An empty list when bill cycle dates are missing.
     */
    override fun getDateOptions(dynamicFormData: DynamicFormData): List<Date?> = host.billCycleDates?.dates ?: ArrayList()

    override fun getOptionList(data: DynamicFormData): ArrayList<OptionItem> {
        // With no bill chosen, a due date in the past and a meter type that is not empty, the bill
        // for the next due date becomes the default before the service items are built.
        if (host.billEntry == null && isDateInPast(host.meterSummary?.dueDate) && !host.meterSummary?.meterType.isNullOrEmpty()) {
            host.billEntry = host.billCycleDates?.let { it.findBillByDate(it.nextDueDate) }
        }
        return buildServiceItems(host.billEntry, host.billCycleDates)
    }

    override fun getSelectedText(dynamicFormData: DynamicFormData): String {
        // FState and SState use the state wording while findFieldValue("country") returns null,
        // and the generic choose/select wording once a country is set. All other subtypes use the
        // state wording.
        val mText = when (dynamicFormData.subType) {
            "FState" -> {
                when (host.findFieldValue("country")) {
                    null -> {
                        R.string.text_choose_state to R.string.text_select_state
                    }

                    else -> {
                        R.string.text_choose to R.string.text_select
                    }
                }
            }

            "SState" -> {
                when (host.findFieldValue("country")) {
                    null -> {
                        R.string.text_choose_state to R.string.text_select_state
                    }

                    else -> {
                        R.string.text_choose to R.string.text_select
                    }
                }
            }

            else -> {
                R.string.text_choose_state to R.string.text_select_state
            }
        }
        return host.formatResourceStrings(mText.first, mText.second)
    }

    /**
     * Same steps as AddressAutocompleteHandler.setDate: clear the bill and service, reset and hide
     * appointmentTime, find the bill for the new date, then apply the date field to
     * appointmentDate.
     */
    override fun setDate(
        data: DynamicFormData,
        time: Date,
    ) {
        host.billEntry = null
        host.selectedService = null

        host.findFormItemByParameterName("appointmentTime", host.formItems)?.let {
            it.reset()

            it.rules?.visible = false
        }
        host.billEntry = host.billCycleDates?.findBillByDate(time)
        host.setLoading(false)
        AddressVerificationPresenter.applyDate(host.getDateField(), host.findField("appointmentDate"))
    }

    override fun setOptions(
        dynamicFormData: DynamicFormData,
        selectedItem: ArrayList<*>,
    ) {
        // The selected items are not read. The only effect is to end loading, and only for fields
        // that have children.
        if (!dynamicFormData.children.isNullOrEmpty()) {
            host.setLoading(false)
        }
    }

    override fun setSelection(
        dynamicFormData: DynamicFormData,
        item: OptionItem,
    ) {
        when (dynamicFormData.type) {
            "Country" -> {
                // Changing the country blanks the foreign state field's text, so a state has to be
                // picked again for the new country.
                host.findFormItemByParameterName("FState", host.formItems)?.value()?.text = ""
                host.setLoading(false)
            }

            "AccessInstruction" -> {
                item.e().normalizeKey()

                host.setLoading(false)
            }

            in arrayOf(
                "IdentificationOptions",
                "LightRatePlanOptions",
                "PowerRatePlanOptions",
                "CustomerType",
                "GasRatePlanOptions",
                "GasStartServiceAppointmentOptions",
                "mailingAddressTypeOptions",
                "ContactType",
                "CountryOptions",
            ),
            -> {
                when (dynamicFormData.type) {
                    "IdentificationOptions" -> {
                        // c() is asserted non-null for identification, customer and contact types,
                        // so an option without a c() value throws here. The rate plans accept a
                        // null c().
                        host.identificationType = item.c()!!
                        host.setLoading(false)
                    }

                    "LightRatePlanOptions" -> {
                        host.lightRatePlan = item.c()
                        item.e()
                        host.setLoading(false)
                    }

                    "PowerRatePlanOptions" -> {
                        host.powerRatePlan = item.c()
                        item.e()
                        host.setLoading(false)
                    }

                    "GasRatePlanOptions" -> {
                        host.gasRatePlan = item.c()
                        item.e()
                        host.setLoading(false)
                    }

                    "GasStartServiceAppointmentOptions" -> {
                        // Sends "G" and the option's c() value to the static applyDate. Among the
                        // listed types, this is the only branch that does not call setLoading.
                        AddressVerificationPresenter.applyDate("G", item.c())
                    }

                    "CustomerType" -> {
                        host.customerType = item.c()!!
                        host.setLoading(false)
                    }

                    "ContactType" -> {
                        host.contactType = item.c()!!
                        host.setLoading(false)
                    }

                    "CountryOptions" -> host.setLoading(false)
                    "mailingAddressTypeOptions" -> {
                        // Every mailing address type ends with setLoading(false), whether it is
                        // known or not.
                        when (item.c().normalizeKey()) {
                            "standard" -> {
                                host.setLoading(false)
                            }

                            "poBox" -> {
                                host.setLoading(false)
                            }

                            "military" -> {
                                host.setLoading(false)
                            }

                            "foreign" -> {
                                host.setLoading(false)
                            }

                            else -> {
                                host.setLoading(false)
                            }
                        }
                    }

                    else -> {
                        host.setLoading(false)
                    }
                }
                return
            }

            "SOwnRent" -> {
                host.setLoading(false)
            }

            "TimeRangeOptions" -> {
                host.setLoading(false)
            }

            else -> if (!dynamicFormData.children.isNullOrEmpty()) {
                // Unlisted types end loading only when the field has children.
                host.setLoading(false)
            }
        }
    }
}
