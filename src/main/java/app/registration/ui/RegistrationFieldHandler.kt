package app.registration.ui

import adapter.delegates.OnFieldCleared
import adapter.delegates.OnFieldUpdated
import app.model3.DynamicFormData

/**
 * The registration form's segment and address callbacks ([kind] 4): a cleared field loses its
 * answer, and after a cleared or updated field the step is drawn again, so fields that depend on it
 * follow.
 */
class RegistrationFieldHandler(private val fragment: RegistrationFragment, private val kind: Int) : OnFieldCleared, OnFieldUpdated {
    override fun onFieldUpdated(item: DynamicFormData) {
        fragment.refreshStepContent()
    }

    override fun onFieldCleared(entity: DynamicFormData) {
        entity.setValue(entity.key, "")
        fragment.refreshStepContent()
    }
}
