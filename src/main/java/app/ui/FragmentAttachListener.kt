/*
 * Responds to a fragment event from the fragment manager, with kind choosing how the attached view
 * reacts.
 */
package app.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import J6.d_2
import com.pelnelio.scm.application.widget.SCMStepper
import com.vikas442.stepper.Stepper
import payment.PaymentCallbacks

internal class FragmentAttachListener(val view: View, val kind: Int) : d_2() {

    override fun k0(fm: FragmentManager, f: Fragment) {
        when (kind) {
            0 -> {
                val stepper = view as SCMStepper
                // Makes the fragment the stepper's current one; the view must be an SCMStepper, or
                // the cast throws ClassCastException.
                stepper.setCurrFragment(f)
                val isPaymentStep = stepper.currFragment is PaymentCallbacks
            }
            else -> (view as Stepper).b()
        }
    }
}
