/*
 * Handles two form events for a TransferServiceFragment: a cleared field and a picked address
 * autocomplete prediction. Clearing the account-type field sets accountType and isResidential on
 * the fragment from the current step id. Every clear then calls refreshStep(false). Picking a
 * place stores it on the fragment, copies its text and address parts into matching form items
 * across all steps, applies the place's country, and calls refreshStep(true).
 */
package app.stopservice

import app.util.AppUtils
import app.util.PlaceUtils
import adapter.delegates.OnFieldCleared
import adapter.delegates.OnPlaceSelected
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import app.model3.DynamicFormData

class AddressAutofillHandler(
    private val registration: TransferServiceFragment,
) : OnPlaceSelected, OnFieldCleared {
    override fun onFieldCleared(data: DynamicFormData) {
        // The field name is compared ignoring case; any other field skips straight to the refresh.
        if (data.name.equals("accountTypeStep2", true)) {
            // Account type code: "P" marks a residential account, "B" otherwise.
            val type = if (data.step.id.equals("regis-step-1-1", true)) {
                "P"
            } else {
                "B"
            }
            registration.accountType = type
            registration.isResidential = type == "P"
        }
        // Runs for every cleared field, not only the account type.
        registration.refreshStep(false)
    }

    override fun onPlaceSelected(
        data: DynamicFormData,
        item: AutocompletePrediction,
        place: Place?,
    ) {
        // Stored first so applyPlaceCountry below reads the same place that was just picked; it
        // may be null.
        registration.selectedPlace = place

        with(registration.steps) {
            // Each lookup searches all steps by parameter name; an item that is not found is
            // skipped by ?.let without affecting the other fields. This item gets the prediction's
            // full text with no style spans.
            registration.findFormItemByParameterName("google_address", this)?.let {
                it.setValue(
                    it.parameterName,
                    item.getFullText(null).toString()
                )
            }
            registration.findFormItemByParameterName(
                "SAddressLine",
                this
            )?.let { it.setValue(it.parameterName, AppUtils.getStreetAddress(place)) }
            registration.findFormItemByParameterName(
                "SCity",
                this
            )?.let { it.setValue(it.parameterName, AppUtils.getCityName(place)) }
            registration.findFormItemByParameterName(
                "SState",
                this
            )?.let { it.setValue(it.parameterName, AppUtils.getStateName(place)) }
            registration.findFormItemByParameterName(
                "SPostalcode",
                this
            )?.let { it.setValue(it.parameterName, AppUtils.getPostalCode(place)) }
        }

        // Runs after the address fields are filled.
        PlaceUtils.applyPlaceCountry(registration.selectedPlace)

        registration.refreshStep(true)
    }
}
