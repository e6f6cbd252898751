package registration

import android.view.View
import app.adapter.AdapterDelegates
import app.base.BaseFragment
import app.model3.DynamicFormData
import app.model3.FormSection
import app.registration.ui.FieldAdapter

/**
 * The base of the registration details step (the new user's e-mail, key and persona, and the
 * form's sections): a screen of this kind fills its list once its labels are in (FragmentHolder
 * kind 5); what the rows are, how a field is found and how the fields are prefilled is the
 * screen's own.
 */
abstract class RegistrationDetailsFragment : BaseFragment() {
    /** The views the step fills: [c] the form list, [b] the button bar. */
    class Binding(val root: View, val b: widgets.ButtonBarBinding, val c: View)

    val sections = ArrayList<FormSection>()
    var email: String = ""
    var key: String = ""
    var persona: Int = 1
    var recyclerViewAdapter: FieldAdapter? = null
    var binding: Binding? = null

    abstract val adapterItems: List<*>

    abstract fun findField(name: String, sections: List<FormSection>): DynamicFormData?

    abstract fun createValidator(): AdapterDelegates

    abstract fun prefillFields()

    /** The continue button: checks the step and sends the details. */
    abstract fun onContinueClicked()

    /** The back button: leaves the step. */
    abstract fun onBackClicked()
}
