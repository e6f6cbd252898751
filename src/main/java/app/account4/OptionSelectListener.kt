/*
 * Applies a pick from an option chooser to the address fragment, with the index deciding which
 * selection the pick fills. City, state option, country and state picks each update one selection
 * and refresh the form; a country pick also reloads the state list and clears the state. An
 * address-type pick first resets every selection and input. If the chosen type matches the saved
 * mailing address, it then refills the country, state and options from that address, and if no
 * country is set it falls back to USA. That branch finishes by reshaping the fields, refreshing
 * the form and filling the address fields, in that order.
 */
package app.account4

import app.constants.CacheStore
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SupportLinks
import chooser.ui.OptionItemCallback
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.module.common.model.SCMCountry
import com.pelnelio.scm.module.common.model.SCMState

/**
 * index 0 sets the city option, 1 the address type, 2 the state option, 3 the country, and any
 * other value the state.
 */
internal class OptionSelectListener(
    private val fragment: AddressFragment,
    private val index: Int
) : OptionItemCallback {
    override fun onOptionSelected(option: OptionItem) {
        when (index) {
            0 -> {
                fragment.selectedCityOption = option
                fragment.refreshForm()
            }

            1 -> {
                with(fragment) {
                    selectedAddressType = option
                    // Everything chosen under the previous type is cleared first, so no value
                    // carries over into the new layout.
                    selectedStateOption = null
                    selectedCityOption = null
                    selectedCountry = null
                    selectedState = null
                    selectedAccountNumbers.clear()

                    postOfficeInput?.displayedText = ""
                    boxInput?.displayedText = ""
                    boxInput?.displayedText = ""
                    streetInput?.displayedText = ""
                    addressLine2Input?.displayedText = ""
                    addressLine3Input?.displayedText = ""
                    stateInput?.displayedText = ""
                    zipCodeInput?.displayedText = ""
                    provinceInput?.displayedText = ""
                    cityInput?.displayedText = ""
                    postalCodeInput?.displayedText = ""
                    poBoxInput?.displayedText = ""
                    unitInput?.displayedText = ""
                    countryInput?.displayedText = ""
                }
                // prefill from the saved address when its type is selected again
                if (fragment.selectedAddressType?.id == fragment.mailingAddress?.addressType.toString()) {
                    var countryCreated = false
                    if (AppUtils.isNotNullOrEmpty(fragment.mailingAddress?.country)) {
                        // The saved country is looked up in the shared cache by code or name,
                        // ignoring case. If the cache has no match, a placeholder using the saved
                        // value for both fields is built, and countryCreated records that.
                        fragment.selectedCountry = CacheStore.countries.firstOrNull {
                            it.countryCode.equals(fragment.mailingAddress!!.country, true)
                                    || it.countryName.equals(fragment.mailingAddress!!.country, true)
                        }
                        if (fragment.selectedCountry == null) {
                            fragment.selectedCountry = SCMCountry(
                                fragment.mailingAddress!!.country,
                                fragment.mailingAddress!!.country
                            )
                            countryCreated = true
                        }
                        with(SupportLinks.helper) {
                            fragment.states = FormDataUtils.getStates(fragment.selectedCountry!!.countryCode)
                        }
                    }
                    // A blank saved country leaves the selection null, so USA is used.
                    if (fragment.selectedCountry == null) {
                        with(SupportLinks.helper) {
                            fragment.selectedCountry = SCMCountry("USA", "USA")
                            fragment.states = FormDataUtils.getStates(fragment.selectedCountry!!.countryCode)
                        }
                        countryCreated = true
                    }
                    // state
                    val savedState = fragment.mailingAddress?.state
                    if (AppUtils.isNotNullOrEmpty(savedState)) {
                        // selectedCountry is never null at this point, so the "USA" fallback is
                        // not reached here.
                        val countryCode = fragment.selectedCountry?.countryCode ?: "USA"
                        with(SupportLinks.helper) {
                            // findState is tried only when the country already has known states.
                            if (FormDataUtils.getStates(countryCode).isNotEmpty()) {
                                fragment.selectedState =
                                    FormDataUtils.findState(countryCode, fragment.mailingAddress?.state ?: "")
                            }
                        }
                        // An unmatched state becomes a placeholder built from the saved text.
                        // States are fetched only when the country came from the cache, not when
                        // it is a placeholder or the USA default.
                        if (fragment.selectedState == null) {
                            fragment.selectedState = SCMState(
                                fragment.mailingAddress!!.state,
                                fragment.mailingAddress!!.state,
                                countryCode
                            )
                            if (!countryCreated) {
                                fragment.fetchStates(countryCode)
                            }
                        }
                        val address = fragment.mailingAddress
                        // For saved type 2, the saved state and city also become the chooser
                        // selections, each using the stored text as both id and label.
                        if (address != null && address.addressType == 2) {
                            fragment.selectedStateOption = OptionItemImpl(address.state, address.state)
                            fragment.selectedCityOption = OptionItemImpl(
                                fragment.mailingAddress!!.city,
                                fragment.mailingAddress!!.city
                            )
                        }
                    }
                }
                // Covers a type that differs from the saved address, where the reset above left
                // the country null.
                if (fragment.selectedCountry == null) {
                    with(SupportLinks.helper) {
                        fragment.selectedCountry = SCMCountry("USA", "USA")
                        fragment.states = FormDataUtils.getStates(fragment.selectedCountry!!.countryCode)
                    }
                }
                fragment.updateFieldsForAddressType()
                fragment.refreshForm()
                fragment.fillAddressFields()
            }

            2 -> {
                fragment.selectedStateOption = option
                fragment.refreshForm()
            }

            3 -> {
                // The country is matched by exact code against the option id. With no match the
                // country is null and states are looked up with the empty code.
                fragment.selectedCountry = fragment.countries.firstOrNull { it.countryCode == option.id }
                fragment.states = with(SupportLinks.helper) {
                    val countryCode =
                        fragment.selectedCountry?.countryCode ?: ""
                    FormDataUtils.getStates(countryCode)
                }
                // The previous state is cleared because it belongs to the old country.
                fragment.selectedState = null
                fragment.refreshForm()
            }

            else -> {
                // An exact stateCode match is required; a pick with no match clears the state.
                fragment.selectedState = fragment.states.firstOrNull { it.stateCode == option.id }
                fragment.refreshForm()
            }
        }
    }
}
