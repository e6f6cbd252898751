/*
 * Lets a StopServiceFragment serve as the option provider, place-selection handler and chooser for
 * its dynamic form, so that every read and write goes to state held by the fragment. The choices
 * come from the fragment's stopDate and serviceSelection. A chosen slot is stored back as the
 * fragment's appointment. When a Places autocomplete prediction is picked, its full text and
 * address parts are written into form items found by parameter name. The country is then applied
 * and the step view redrawn.
 */
package app.stopservice

import app.account.model.BillCycleEntry
import app.util.AppUtils
import app.util.FormDataUtils
import adapter.delegates.ChooserCallbacks
import adapter.delegates.OnPlaceSelected
import adapter.delegates.OptionProvider
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import app.model3.DynamicFormData
import app.mapper.toOptionItem

class PlaceAutocompleteCallbacks(private val owner: StopServiceFragment) :
    OptionProvider,
    OnPlaceSelected,
    ChooserCallbacks {

    /**
     * Builds a new list from stopDate and serviceSelection on each call, whereas getOptions
     * returns whatever list the fragment already holds in optionList.
     */
    override fun getOptionList(dynamicFormData: DynamicFormData): ArrayList<OptionItem> =
        DynamicFormFragment.buildServiceItems(owner.stopDate, owner.serviceSelection)

    override fun getOptions(dynamicFormData: DynamicFormData): ArrayList<OptionItem> = owner.optionList

    /**
     * A null appointment gives null, so the chooser shows no selection.
     */
    override fun getSelectedOption(dynamicFormData: DynamicFormData): OptionItem? =
        owner.appointment?.let { toOptionItem(it) }

    override fun selectOption(dynamicFormData: DynamicFormData, item: OptionItem) {
        // A case-insensitive match of the slot's label with the option's title (its id is the slot id); no match clears the appointment to null.
        val serviceItem = owner.serviceSelection?.pastBills?.firstOrNull { bill ->
            bill?.label.equals(item.getTitle(), true)
        }
        owner.appointment = serviceItem
    }

    /**
     * With account info present, the option is built from the display value of
     * serviceAccountNumber followed by the same text twice. That text is the nickname plus a space
     * plus the account info's string form, and a null nickname turns into an empty string, so
     * "Home" gives "Home " followed by that string. Without account info, the fragment's stored
     * selectedOption is returned instead.
     */
    override fun getOption(e: DynamicFormData): OptionItem? {
        val accountInfo = owner.accountInfo
        if (accountInfo != null) {
            val joinToString = AppUtils.nullToEmpty(accountInfo.accountNickName) +
                " " +
                AppUtils.nullToEmpty(owner.accountInfo.toString())
            return OptionItemImpl(
                AppUtils.toDisplayValue(owner.accountInfo?.serviceAccountNumber),
                joinToString,
                joinToString
            )
        }
        return owner.selectedOption
    }

    override fun onPlaceSelected(data: DynamicFormData, item: AutocompletePrediction, place: Place) {
        // This is stored first because applyPlaceCountry reads owner.selectedPlace rather than the
        // place parameter.
        owner.selectedPlace = place
        val formItems = owner.steps
        // Each address item is optional: a form without one of these parameter names simply skips
        // that field.
        val autoCompleteItem = owner.findFormItemByParameterName("google_address", formItems)
        if (autoCompleteItem != null) {
            // Passing null to getFullText asks for the prediction text without style spans, and it
            // is then turned into a plain string.
            autoCompleteItem.setValue(autoCompleteItem.fieldName, item.getFullText(null).toString())
        }

        val sAddressLine = owner.findFormItemByParameterName("SAddressLine", formItems)
        if (sAddressLine != null) {
            sAddressLine.setValue(sAddressLine.fieldName, AppUtils.placeAddressLine(place))
        }

        val sCity = owner.findFormItemByParameterName("SCity", formItems)
        if (sCity != null) {
            sCity.setValue(sCity.fieldName, AppUtils.placeCity(place))
        }

        val sState = owner.findFormItemByParameterName("SState", formItems)
        if (sState != null) {
            sState.setValue(sState.fieldName, AppUtils.placeState(place))
        }

        val sPostalCode = owner.findFormItemByParameterName("SPostalcode", formItems)
        if (sPostalCode != null) {
            sPostalCode.setValue(sPostalCode.fieldName, AppUtils.placePostalCode(place))
        }

        FormDataUtils.applyPlaceCountry(owner.selectedPlace)
        // This runs after all the values are set, so the redrawn step shows the new address.
        owner.refreshStepView(true)
    }

    /**
     * This is the same stopDate that getOptionList uses to build the choices.
     */
    override fun getFieldState(dynamicFormData: DynamicFormData): BillCycleEntry? = owner.stopDate
}
