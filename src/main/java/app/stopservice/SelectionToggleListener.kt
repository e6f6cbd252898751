package app.stopservice

import adapter.delegates.OnFieldBound
import adapter.delegates.OnFieldChanged
import app.account.model.PremiseMeter
import app.form.model.DynamicFormData

class SelectionToggleListener(
    private val formState: StopServiceFragment,
    private val mode: Int
) : OnFieldBound, OnFieldChanged {

    override fun onFieldBound(data: DynamicFormData, item: PremiseMeter) {
        // Both mode branches apply the same toggle.
        when (mode) {
            0 -> {
                // Each bind flips the meter's membership: a meter already present is removed,
                // otherwise it is added. Binding the same meter twice leaves the set as it was.
                if (formState.getMeters().contains(item)) {
                    formState.getMeters().remove(item)
                } else {
                    formState.getMeters().add(item)
                }
            }
            else -> {
                if (formState.getMeters().contains(item)) {
                    formState.getMeters().remove(item)
                } else {
                    formState.getMeters().add(item)
                }
            }
        }
    }
}
