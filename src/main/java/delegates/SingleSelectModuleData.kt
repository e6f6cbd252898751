package delegates

import adapter.delegates.FieldChooserCallbacks
import androidx.fragment.app.FragmentManager
import app.model3.DynamicFormData

/**
 * A choice field of the registration form (RegistrationClickListener kind 10): the field, the
 * screen that holds its choices ([chooser]) and where its picker opens.
 */
class SingleSelectModuleData(
    val selection: DynamicFormData,
    val chooser: FieldChooserCallbacks,
    val fragmentManager: FragmentManager,
)
