/*
 * Handles focus, date and place events from a dynamic address form for an
 * AddressVerificationPresenter, writing results into the presenter's shared state and form items.
 * Date pickers take their bounds from the presenter's bill cycle dates and fall back to the
 * current time. Choosing a date resets the appointment time field and then looks up the matching
 * bill. A selected place prediction fills the address fields and the country, and focus events set
 * the customer type and the ctr54 flag. setDate, onPlaceSelected and onFieldFocused each end with
 * a setLoading call, which passes true only after a place is picked.
 */
package app.stopservice

import com.pelnelio.scm.R

import adapter.delegates.DateFieldCallbacks
import adapter.delegates.OnFieldFocused
import adapter.delegates.OnPlaceSelected
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import app.model3.DynamicFormData
import java.util.Date

/**
 * Holds no state of its own: every read and write goes through host, so it must be built with the
 * presenter whose form it serves.
 */
class AddressAutocompleteHandler(val host: AddressVerificationPresenter) :
    OnFieldFocused,
    DateFieldCallbacks,
    OnPlaceSelected {
    /**
     * Lower bound of the picker is the last bill cycle date. Without bill cycle dates, both bounds
     * become the current moment.
     */
    override fun getMinDate(data: DynamicFormData): Date? {
        return host.billCycleDates?.lastDate ?: Date()
    }

    override fun getMaxDate(data: DynamicFormData): Date? {
        return host.billCycleDates?.nextDueDate ?: Date()
    }

    override fun setDate(
        data: DynamicFormData,
        time: Date,
    ) {
        // A new date makes the chosen service invalid, so selectedService stays null until a later
        // selection. billEntry is computed again below.
        host.billEntry = null
        host.selectedService = null

        // The appointment time depends on the date, so its field is reset and hidden. If rules is
        // null, only the reset happens.
        host.findFormItemByParameterName("appointmentTime", host.formItems)?.let {
            it.reset()
            it.rules?.visible = false

        }
        // Null when bill cycle dates are absent or no bill matches the date.
        host.billEntry = host.billCycleDates?.findBillByDate(time)
        host.setLoading(false)
        AddressVerificationPresenter.applyDate(
            host.getDateField(),
            host.findField("appointmentDate")
        )
    }

    override fun onPlaceSelected(data: DynamicFormData, item: AutocompletePrediction, place: Place?) {
        // place may be null. The extract helpers below are called on it as is, so they take a
        // nullable Place.
        host.selectedPlace = place

        val formItems = host.formItems

        host.findFormItemByParameterName("google_address", formItems)?.let {
            // The google_address field shows the prediction's full text, with null passed as the
            // style so no highlight spans are added. The structured fields come from the place
            // details.
            it.updateValue(it.key, item.getFullText(null).toString())
        }
        host.findFormItemByParameterName("SAddressLine", formItems)?.let {
            it.updateValue(it.key, place.extractStreetAddress())
        }
        host.findFormItemByParameterName("SCity", formItems)?.let {
            it.updateValue(it.key, place.extractCity())
        }
        host.findFormItemByParameterName("SState", formItems)?.let {
            it.updateValue(it.key, place.extractState())
        }
        host.findFormItemByParameterName("SPostalcode", formItems)?.let {
            it.updateValue(it.key, place.extractPostalCode())
        }
        host.applyPlaceCountry(place)
        host.setLoading(true)
    }

    override fun onFieldFocused(data: DynamicFormData) {
        when {
            data.subType == "accountTypeStep2" -> {
                // Prefix test that ignores case: a value such as "residential home" gives P, and
                // anything else, including empty text, gives B.
                if (data.value().text.startsWith("Residential", true)) {
                    host.customerType = "P"
                } else {
                    host.customerType = "B"
                }
                // Fields are refreshed for the new customer type only when isLoggedIn returns
                // true.
                if (isLoggedIn()) {
                    host.refreshFields()
                }
            }
        }
        when {
            data.key == "ctr54" -> {
                // True when the value starts with the localized not-applicable text, with case
                // ignored.
                host.ctr54Match =
                    data.value().text.startsWith(host.formatResourceStrings(R.string.text_not_applicable, R.string.not_applicable), ignoreCase = true)
            }
        }

        when {
            data.key == "mailingAddressType" -> {
                when (data.value().code) {
                    "mailingAddressStandard" -> {
                        "standard"
                    }

                    "mailingAddressPOBox" -> {
                        "poBox"
                    }

                    "mailingAddressMilitary" -> {
                        "military"
                    }

                    "mailingAddressForeign" -> {
                        "foreign"
                    }

                    else -> null
                }
            }
        }
        host.setLoading(false)
    }
}
