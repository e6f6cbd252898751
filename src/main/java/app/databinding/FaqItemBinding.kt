package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.vikas442.stepper.Stepper

/**
 * The views of a dynamic form screen (layout fragment_service_form): the step header with its
 * stepper, the list of the step's fields, and the Cancel, Save and Next buttons.
 */
class FaqItemBinding(
    val root: LinearLayout,
    val scrollView: NestedScrollView,
    val recyclerView: RecyclerView,
    val layoutStepper: StepperHeader,
    val layoutButtons: Buttons
) {
    /** The step's title, its "step n of m" text and the stepper. */
    class StepperHeader(val root: View, val tvStepTitle: TextView, val tvStepCount: TextView, val stepper: Stepper)

    class Buttons(val root: View, val btnCancel: Button, val btnSave: Button, val btnNext: Button)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FaqItemBinding =
            bind(inflater.inflate(R.layout.fragment_service_form, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): FaqItemBinding = FaqItemBinding(
            view as LinearLayout,
            view.findViewById<NestedScrollView>(R.id.sv_service_form)!!,
            view.findViewById<RecyclerView>(R.id.rv_service_form)!!,
            StepperHeader(
                view.findViewById<View>(R.id.ll_form_stepper)!!,
                view.findViewById<TextView>(R.id.tv_form_step_title)!!,
                view.findViewById<TextView>(R.id.tv_form_step_count)!!,
                view.findViewById<Stepper>(R.id.stepper_form)!!
            ),
            Buttons(
                view.findViewById<View>(R.id.ll_form_buttons)!!,
                view.findViewById<Button>(R.id.btn_form_cancel)!!,
                view.findViewById<Button>(R.id.btn_form_save)!!,
                view.findViewById<Button>(R.id.btn_form_next)!!
            )
        )
    }
}
