/*
 * Connects a StartServiceFragment to the field-bound, field-cleared and chooser delegates of its
 * dynamic form. A bound meter is added to or removed from the fragment's selectedMeters. A cleared
 * field can set the customer type and the residential flag from the current selection, and then
 * the step is refreshed. The chooser reads serviceInfo and serviceSelection and writes the chosen
 * slot to selectedService.
 */
package app.stopservice

import adapter.delegates.ChooserCallbacks
import adapter.delegates.OnFieldBound
import adapter.delegates.OnFieldCleared
import app.account.model.BillCycleEntry
import app.account.model.PremiseMeter
import app.util.SessionManager
import com.pelnelio.scm.application.chooser.OptionItem
import app.model3.DynamicFormData
import app.mapper.toOptionItem

class ServiceRequestFormCallbacks(private val owner: StartServiceFragment) :
    OnFieldBound,
    OnFieldCleared,
    ChooserCallbacks {

    /**
     * Toggles membership, so binding the same meter twice leaves selectedMeters as it was;
     * matching depends on how PremiseMeter defines equality.
     */
    override fun onFieldBound(data: DynamicFormData, g: PremiseMeter) {
        val selectedMeters = owner.selectedMeters
        if (selectedMeters.contains(g)) {
            selectedMeters.remove(g)
        } else {
            selectedMeters.add(g)
        }
    }

    override fun getOptionList(dynamicFormData: DynamicFormData): ArrayList<OptionItem> =
        DynamicFormFragment.buildServiceItems(owner.serviceInfo, owner.serviceSelection)

    override fun onFieldCleared(data: DynamicFormData) {
        if (data.stepId == "accountTypeStep2") {
            // "Residential" in any case gives "P", and any other value gives "B".
            // SubmitServiceRequestAction treats "B" as a business customer.
            owner.customerType = if (data.selection().value.equals("Residential", true)) "P" else "B"
            // The step-specific updates happen only in a logged-in session; otherwise only the
            // customer type changes.
            if (SessionManager.isLoggedIn()) {
                owner.applyStepSpecificUpdates()
            }
        }

        if (data.fieldName == "ctr54") {
            // The flag is true only when the selection matches the formatted resource string,
            // ignoring case.
            owner.isResidential = data.selection().value.equals(
                owner.formatResourceStrings(2131955426, 2131955427),
                true
            )
        }

        if (data.fieldName == "mailingAddressType") {
            if (data.selection().id == "mailingAddressStandard" ||
                data.selection().id == "mailingAddressPOBox" ||
                data.selection().id == "mailingAddressMilitary" ||
                data.selection().id == "mailingAddressForeign"
            ) {
                // No mailing address type needs extra handling here.
            }
        }

        // Runs for every cleared field, including ones not handled above.
        owner.refreshStep(false)
    }

    override fun getSelectedOption(dynamicFormData: DynamicFormData): OptionItem? =
        owner.selectedService?.let { toOptionItem(it) }

    override fun selectOption(dynamicFormData: DynamicFormData, item: OptionItem) {
        // Matches the slot's label with the option's title (its id is the slot id), ignoring case;
        // when nothing matches, the selected service becomes null rather than keeping the previous one.
        val serviceItem = owner.serviceSelection?.pastBills?.firstOrNull { bill ->
            bill?.label.equals(item.getTitle(), true)
        }
        owner.selectedService = serviceItem

    }

    /**
     * This is the same serviceInfo that getOptionList uses to build the choices.
     */
    override fun getFieldState(dynamicFormData: DynamicFormData): BillCycleEntry? = owner.serviceInfo
}
