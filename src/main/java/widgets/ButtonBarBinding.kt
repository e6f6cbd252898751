package widgets

import android.view.View
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton

/**
 * The two-button footer of a form (res/layout/layout_review_buttons.xml, included under its own
 * id): the primary button (submit, next) and the secondary one (cancel, back). The screens name
 * them primaryButton/secondaryButton, positiveButton/negativeButton or btnPrimary/btnSecondary.
 */
class ButtonBarBinding(val root: View, val primaryButton: SCMButton, val secondaryButton: SCMButton) {

    val positiveButton: SCMButton get() = primaryButton
    val negativeButton: SCMButton get() = secondaryButton
    val btnPrimary: SCMButton get() = primaryButton
    val btnSecondary: SCMButton get() = secondaryButton
    val btnNext: SCMButton get() = primaryButton

    companion object {
        @JvmStatic
        fun bind(root: View): ButtonBarBinding {
            val primary = root.findViewById<SCMButton>(R.id.primaryButton)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.primaryButton))
            val secondary = root.findViewById<SCMButton>(R.id.secondaryButton)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.secondaryButton))
            return ButtonBarBinding(root, primary, secondary)
        }
    }
}
