package app.account

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pelnelio.scm.R
import com.vikas442.stepper.Stepper

/**
 * Views of the AutoPay enrollment wizard (layout fragment_auto_pay_enrollment): the stepper bar
 * ([stepperBinding]) above the frame that shows the steps.
 */
class AutoPayEnrollmentBinding(val root: CoordinatorLayout, val stepperBinding: StepperBar) {

    /** The bar with the step's stepper. */
    class StepperBar(val root: View) {
        val stepper: Stepper = root.findViewById<Stepper>(R.id.stepper_2)!!

        companion object {
            @JvmStatic
            fun bind(view: View): StepperBar = StepperBar(view)
        }
    }
}
