/*
 * Reacts to meter binding and field updates by changing the presenter's shared state. onFieldBound
 * toggles a meter in selectedMeters, and onFieldUpdated writes the account id into the
 * streetAddressMap field.
 */
package app.stopservice

import adapter.delegates.OnFieldChanged
import adapter.delegates.OnFieldUpdated
import app.account.model.PremiseMeter
import app.model3.DynamicFormData

class MeterSelectionHandler(val host: AddressVerificationPresenter) :
    OnFieldChanged,
    OnFieldUpdated {
    override fun onFieldBound(data: DynamicFormData, item: PremiseMeter) {
        // Toggles the meter in the selection
        if (host.selectedMeters.contains(item)) {
            host.selectedMeters.remove(item)
        } else {
            host.selectedMeters.add(item)
        }
    }

    override fun onFieldUpdated(data: DynamicFormData) {
        host.findFormItemByParameterName("streetAddressMap", host.formItems)?.let {
            // A null accountDetails or accountId writes the text "null", because toString is
            // called on the nullable value.
            it.updateValue(it.key, host.accountDetails?.accountId.toString())
        }

    }
}
