package app.binding

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.PaymentCallbacks
import com.pelnelio.scm.R
import com.vikas442.stepper.Stepper
import steps.StepNumber

/**
 * The step flows' stepper listener (kind 6) and the views of two list screens (kinds 15, 17).
 */
class StepChangeListener : Stepper.OnStepChangedListener {
    /** Which role this instance has: 6 the stepper's listener, 15 and 17 the list screens' views. */
    var kind: Int = 0

    /** Kind 6: the step flow's fragments, its screen and its last step. */
    var fragmentManager: FragmentManager? = null
    var stepView: View? = null
    var maxSteps: StepNumber = StepNumber.ONE

    /** Kinds 15 (payment method types: button, lblHeader) and 17 (payment locations list: clContainer, ivDropShadow). */
    lateinit var root: ViewGroup
    lateinit var recyclerView: RecyclerView
    var button: View? = null
    var lblHeader: View? = null
    lateinit var clContainer: View
    lateinit var ivDropShadow: View

    /** The stepper's listener (kind 6) of a flow whose steps are fragments of [fragmentManager]. */
    constructor(fragmentManager: FragmentManager?, view: View?, maxSteps: StepNumber, kind: Int) {
        this.fragmentManager = fragmentManager
        this.stepView = view
        this.maxSteps = maxSteps
        this.kind = kind
    }

    /** The views of a list screen: kind 15 (second = button, third = lblHeader), 17 (clContainer, ivDropShadow). */
    constructor(root: ViewGroup, second: View, third: View, recyclerView: RecyclerView, kind: Int) {
        this.root = root
        this.recyclerView = recyclerView
        this.kind = kind
        if (kind == 17) {
            clContainer = second
            ivDropShadow = third
        } else {
            button = second
            lblHeader = third
        }
    }

    /** Shows the title of the step now on screen (the last fragment added) in the screen's step title. */
    override fun onStepChanged(step: StepNumber) {
        val current = fragmentManager?.fragments?.lastOrNull() as? PaymentCallbacks ?: return
        stepView?.findViewById<TextView>(R.id.tvStepTitle)?.text = current.getTitle()
    }
}
