package billing.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelnelio.scm.R
import com.vikas442.stepper.Stepper

/**
 * Views of the bill payment wizard (layout fragment_pay_bill): the stepper bar ([secondary]: the
 * step's title and the stepper) above the container that shows the steps.
 */
class PayBillBinding(val root: View) {
    val secondary = StepperBar(root.findViewById<View>(R.id.secondary)!!)

    /** The content part of the screen (its root view). */
    val contentBinding: View get() = root
    val container: ViewGroup = root.findViewById<ViewGroup>(R.id.container)!!

    /** The step title and the stepper. */
    class StepperBar(val root: View) {
        val tvStepTitle: TextView = root.findViewById<TextView>(R.id.tvStepTitle)!!
        val stepper: Stepper = root.findViewById<Stepper>(R.id.stepper_2)!!
    }

    companion object {
        @JvmStatic
        fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): PayBillBinding =
            PayBillBinding(inflater.inflate(R.layout.fragment_pay_bill, parent, false))
    }
}
