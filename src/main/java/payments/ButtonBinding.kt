package payments

import android.view.View
import com.google.android.material.button.MaterialButton
import com.pelnelio.scm.R

/**
 * Binding of a layout's button bar (the container that holds a screen's bottom buttons). Each
 * layout holds the buttons it names; a button is looked up when it is first read.
 */
class ButtonBinding(val root: View) {
    val btnPrimary: MaterialButton by lazy { button(R.id.btnPrimary) }
    val btnSecondary: MaterialButton by lazy { button(R.id.btnSecondary) }
    val btnSubmit: MaterialButton by lazy { button(R.id.btnSubmit) }
    val btnCancel: MaterialButton by lazy { button(R.id.btnCancel) }
    val btnConfirm: MaterialButton by lazy { button(R.id.btnConfirm) }
    val btnNext: MaterialButton by lazy { button(R.id.btnNext) }
    val btnSave: MaterialButton by lazy { button(R.id.btnSave) }
    val primaryButton: MaterialButton by lazy { button(R.id.primaryButton) }
    val secondaryButton: MaterialButton by lazy { button(R.id.secondaryButton) }
    val leftButton: MaterialButton by lazy { button(R.id.leftButton) }
    val rightButton: MaterialButton by lazy { button(R.id.rightButton) }
    val actionButton: MaterialButton by lazy { button(R.id.actionButton) }

    private fun button(id: Int): MaterialButton = root.findViewById(id)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    companion object {
        @JvmStatic
        fun bind(view: View): ButtonBinding = ButtonBinding(view)
    }
}
