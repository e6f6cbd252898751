/*
 * Applies an address chosen during address verification to a fragment that kind picks. Kind 0
 * means a StartServiceFragment and 1 a TransferServiceFragment, and target must be of that type or
 * the cast throws. applyMailingAddress swaps in a new mailing address object, while
 * applyVerifiedAddress copies ItemGroup fields into the existing one. After either, the form is
 * filled and the step refreshed. The start flow then updates its address map and the transfer flow
 * moves to the next step.
 */
package app.stopservice

import app.account4.AddressFragment
import app.base.BaseFragment
import app.form.ItemGroup
import com.pelnelio.scm.module.service.model.ValidateMailingAddressData

class VerifiedAddressCallback(
    private val target: BaseFragment,
    private val kind: Int
) {
    /**
     * The address kept in the address check dialog becomes the mailing address (with the address
     * type chosen before), and the form is drawn again.
     */
    fun applyMailingAddress(address: ValidateMailingAddressData) {
        // Kinds other than 0 and 1 do nothing here, unlike in applyVerifiedAddress, which passes
        // them to an AddressFragment.
        when (kind) {
            0 -> {
                val fragment = target as StartServiceFragment
                // This must run before the assignment below, because afterwards mailingAddress is
                // already the new object. With no earlier address, the incoming address keeps its
                // own type.
                address.addressType = fragment.mailingAddress?.addressType ?: address.addressType
                fragment.mailingAddress = address
                // The form is filled before the refresh so that the redrawn step shows the new
                // values.
                fragment.populateMailingAddressForm(address, fragment.formItems)
                fragment.refreshStep(true)
                fragment.updateAddressMap()
            }
            1 -> {
                val fragment = target as TransferServiceFragment
                address.addressType = fragment.mailingAddress?.addressType ?: address.addressType
                fragment.mailingAddress = address
                fragment.populateMailingAddressForm(address, fragment.steps)
                fragment.refreshStep(true)
                // Unlike kind 0, the transfer flow does not update a map; it moves on to the next
                // step.
                fragment.goToNextStep()
            }
        }
    }

    /**
     * Copies ItemGroup fields into the current mailing address: unitOfMeasure to apartmentNumber,
     * display to city, name to houseNumber, message to poBox, altText to region, pattern to
     * postalCode, reference to country and code to street. It also clears selectedLine. When the
     * fragment has no mailing address, nothing is copied and the form is not filled, but the step
     * is still refreshed.
     */
    fun applyVerifiedAddress(verifiedAddress: ItemGroup) {
        when (kind) {
            0 -> {
                val fragment = target as StartServiceFragment
                val mailingAddress = fragment.mailingAddress
                if (mailingAddress != null) {
                    mailingAddress.selectedLine = ""
                }
                if (mailingAddress != null) {
                    mailingAddress.apartmentNumber = verifiedAddress.unitOfMeasure
                }
                if (mailingAddress != null) {
                    mailingAddress.city = verifiedAddress.display
                }
                if (mailingAddress != null) {
                    mailingAddress.houseNumber = verifiedAddress.name
                }
                if (mailingAddress != null) {
                    mailingAddress.poBox = verifiedAddress.message
                }
                if (mailingAddress != null) {
                    mailingAddress.region = verifiedAddress.altText
                }
                if (mailingAddress != null) {
                    mailingAddress.postalCode = verifiedAddress.pattern
                }
                if (mailingAddress != null) {
                    mailingAddress.country = verifiedAddress.reference
                }
                if (mailingAddress != null) {
                    mailingAddress.street = verifiedAddress.code
                }
                if (mailingAddress != null) {
                    fragment.populateMailingAddressForm(mailingAddress, fragment.formItems)
                }
                // Runs even when there is no mailing address, so the step is redrawn either way.
                fragment.refreshStep(true)
                fragment.updateAddressMap()
            }
            1 -> {
                // Uses the same field mapping as kind 0, but fills the transfer fragment's steps
                // and then moves on to the next step.
                val fragment = target as TransferServiceFragment
                val mailingAddress = fragment.mailingAddress
                if (mailingAddress != null) {
                    mailingAddress.selectedLine = ""
                }
                if (mailingAddress != null) {
                    mailingAddress.apartmentNumber = verifiedAddress.unitOfMeasure
                }
                if (mailingAddress != null) {
                    mailingAddress.city = verifiedAddress.display
                }
                if (mailingAddress != null) {
                    mailingAddress.houseNumber = verifiedAddress.name
                }
                if (mailingAddress != null) {
                    mailingAddress.poBox = verifiedAddress.message
                }
                if (mailingAddress != null) {
                    mailingAddress.region = verifiedAddress.altText
                }
                if (mailingAddress != null) {
                    mailingAddress.postalCode = verifiedAddress.pattern
                }
                if (mailingAddress != null) {
                    mailingAddress.country = verifiedAddress.reference
                }
                if (mailingAddress != null) {
                    mailingAddress.street = verifiedAddress.code
                }
                if (mailingAddress != null) {
                    fragment.populateMailingAddressForm(mailingAddress, fragment.steps)
                }
                fragment.refreshStep(true)
                fragment.goToNextStep()
            }
            else -> {
                (target as AddressFragment).handleVerifiedAddress(verifiedAddress)
            }
        }
    }
}
