package billing.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the payment extension review sheet (fragment_enroll_extension): the due date, the date
 * it is extended to, and the submit/cancel buttons.
 */
class EnrollExtensionBinding(val root: View) {
    val clContainer: ConstraintLayout = root.findViewById<ConstraintLayout>(R.id.clContainer)!!
    val tvDueDate: SCMTextView = root.findViewById<SCMTextView>(R.id.tvDueDate)!!
    val tvExtensionDate: SCMTextView = root.findViewById<SCMTextView>(R.id.tvExtensionDate)!!
    val layoutButtons = Buttons(root)

    /** The sheet's buttons. */
    class Buttons(root: View) {
        val btnSubmit: SCMButton = root.findViewById<SCMButton>(R.id.btnSubmit)!!
        val btnCancel: SCMButton = root.findViewById<SCMButton>(R.id.btnCancel)!!
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EnrollExtensionBinding =
            EnrollExtensionBinding(inflater.inflate(R.layout.fragment_enroll_extension, parent, attachToParent))
    }
}
