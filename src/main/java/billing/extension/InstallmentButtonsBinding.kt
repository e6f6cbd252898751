package billing.extension

import android.view.View
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton

/**
 * The primary and secondary buttons of the installment plan steps (layout_installment_buttons).
 */
class InstallmentButtonsBinding(root: View) {
    val btnPrimary: SCMButton = root.findViewById<SCMButton>(R.id.btnPrimary)!!
    val btnSecondary: SCMButton = root.findViewById<SCMButton>(R.id.btnSecondary)!!
}
