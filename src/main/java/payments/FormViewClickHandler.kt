package payments

import android.view.View
import app.registration.ui.RegistrationFragment
import bill.BillDetailsFragment
import registration.RegistrationDetailsFragment

/**
 * The secondary buttons and links that FragmentHolder sets up on the form screens, by [kind]: 3 the
 * registration details step's back button, 4 the registration's back (the previous step, or the
 * screen closes on the first), 5 the bill details' "view detailed bill" link.
 */
class FormViewClickHandler(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            3 -> (target as RegistrationDetailsFragment).onBackClicked()
            4 -> {
                val fragment = target as RegistrationFragment
                if (fragment.currentStep > 0) fragment.moveToPreviousStep() else fragment.activity?.finish()
            }
            5 -> (target as BillDetailsFragment).openDetailedBill()
        }
    }
}
