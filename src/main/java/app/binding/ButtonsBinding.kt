package app.binding

import android.view.View
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton

/**
 * The two buttons of a review step (layout_review_buttons): primary and secondary.
 */
class ButtonsBinding(val root: View) {
    val primaryButton: SCMButton = root.findViewById<SCMButton>(R.id.primaryButton)!!
    val secondaryButton: SCMButton = root.findViewById<SCMButton>(R.id.secondaryButton)!!

    companion object {
        @JvmStatic
        fun bind(view: View): ButtonsBinding = ButtonsBinding(view)
    }
}
