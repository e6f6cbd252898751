package billing.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pelnelio.scm.R
import com.vikas442.stepper.Stepper

/**
 * Views of a request flow screen (fragment_stepper_flow): the stepper and the container of the
 * step fragments (container, where AppContextHolder.goToFragment puts them).
 */
class StepperFlowBinding(val root: View) {
    val stepperLayout = StepperLayout(root)
    val frameContainer: FrameLayout = root.findViewById<FrameLayout>(R.id.container)!!

    /** The step indicator. */
    class StepperLayout(root: View) {
        val stepper: Stepper = root.findViewById<Stepper>(R.id.stepper)!!
    }

    companion object {
        fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): StepperFlowBinding =
            StepperFlowBinding(inflater.inflate(R.layout.fragment_stepper_flow, parent, false))
    }
}
