package payments

import android.view.View
import app.registration.ui.RegistrationFragment
import forms.SavedForm
import forms.SavedFormsFragment
import registration.RegistrationDetailsFragment

/**
 * The primary buttons and confirmations that FragmentHolder sets up on the form screens, by
 * [kind]: 9 the registration details step's continue, 11 the registration's next step, 23 the
 * confirmed delete of a saved form ([payload] the form).
 */
class FormButtonHandler(private val kind: Int, private val target: Any, private val payload: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            9 -> (target as RegistrationDetailsFragment).onContinueClicked()
            11 -> (target as RegistrationFragment).moveToNextStep()
            23 -> (target as SavedFormsFragment).deleteForm(payload as SavedForm)
        }
    }
}
