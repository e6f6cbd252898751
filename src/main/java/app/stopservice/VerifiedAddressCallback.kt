package app.stopservice

import app.account4.AddressFragment
import app.base.BaseFragment
import app.form.ItemGroup

/**
 * kind picks the fragment type: 0 is StartServiceFragment, 1 is TransferServiceFragment, and any
 * other value is AddressFragment. A target that does not match its kind throws a
 * ClassCastException.
 */
class VerifiedAddressCallback(
    private val target: BaseFragment,
    private val kind: Int
) {
    fun applyVerifiedAddress(verifiedAddress: ItemGroup) {
        when (kind) {
            0 -> {
                val fragment = target as StartServiceFragment
                val mailingAddress = fragment.mailingAddress
                if (mailingAddress != null) {
                    // The selected line is cleared so the form shows the verified fields instead
                    // of a previously chosen line.
                    mailingAddress.selectedLine = ""
                }
                if (mailingAddress != null) {
                    // Each verified-address field maps to one mailing field; the mapping is
                    // identical in both branches and must stay in step.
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
                // The step is refreshed and the map updated even when no mailing address exists,
                // so nothing is written in that case.
                fragment.refreshStep(true)
                fragment.updateAddressMap()
            }
            1 -> {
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
                    // The transfer form populates from its steps, where the start form uses
                    // formItems.
                    fragment.populateMailingAddressForm(mailingAddress, fragment.steps)
                }
                fragment.refreshStep(true)
                // Unlike the start flow, a verified address here also moves the user to the next
                // step.
                fragment.goToNextStep()
            }
            else -> {
                (target as AddressFragment).handleVerifiedAddress(verifiedAddress)
            }
        }
    }
}
