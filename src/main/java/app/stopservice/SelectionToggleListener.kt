/*
 * Toggles a premise meter in the StopServiceFragment's shared meters collection each time a field
 * is bound with it, removing the meter if present and adding it if absent. The mode passed at
 * construction selects the branch that runs.
 */
package app.stopservice

import adapter.delegates.OnFieldBound
import adapter.delegates.OnFieldChanged
import app.account.model.PremiseMeter
import app.model3.DynamicFormData

class SelectionToggleListener(
    private val formState: StopServiceFragment,
    private val mode: Int
) : OnFieldBound, OnFieldChanged {

    override fun onFieldBound(data: DynamicFormData, item: PremiseMeter) {
        when (mode) {
            0 -> {
                // Binding the same meter twice restores the collection's original membership.
                if (formState.meters.contains(item)) {
                    formState.meters.remove(item)
                } else {
                    formState.meters.add(item)
                }
            }
            else -> {
                if (formState.meters.contains(item)) {
                    formState.meters.remove(item)
                } else {
                    formState.meters.add(item)
                }
            }
        }
    }
}
