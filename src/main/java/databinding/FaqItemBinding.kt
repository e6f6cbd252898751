package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.LayoutHolder
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView
import com.vikas442.stepper.Stepper
import widgets.ButtonBarBinding

/**
 * The views of the new-user registration form (res/layout/fragment_registration.xml): the header
 * (stepper, step count, step title), the step's fields and the back/next buttons.
 */
class FaqItemBinding(val root: LinearLayout) {
    val stepper: Stepper = root.findViewById(R.id.stepper_2)!!
    val stepCount: SCMTextView = root.findViewById(R.id.registrationStepCount)!!
    val stepTitle: SCMTextView = root.findViewById(R.id.registrationStepTitle)!!
    val recyclerView: RecyclerView = root.findViewById(R.id.registrationFields)!!
    val buttonBar: ButtonBarBinding = ButtonBarBinding.bind(root.findViewById(R.id.registrationButtons)!!)

    /** The header: stepper at the start, the step count in the middle, the step's title at the end. */
    val headerLayout = LayoutHolder(stepper, stepCount, stepTitle)

    /** The buttons: back at the start, next in the middle. */
    val buttonLayout = LayoutHolder(buttonBar.secondaryButton, buttonBar.primaryButton, null)

    /** The names the labels-loaded step (payments.FragmentHolder kind 6) reads: b and d the buttons, c the fields. */
    val b: ButtonBarBinding get() = buttonBar
    val c: RecyclerView get() = recyclerView
    val d: ButtonBarBinding get() = buttonBar

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): FaqItemBinding =
            FaqItemBinding(inflater.inflate(R.layout.fragment_registration, container, false) as LinearLayout)
    }
}
