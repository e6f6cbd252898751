package billing.extension

import androidx.constraintlayout.widget.ConstraintLayout
import app.layout.AmountSummaryBinding
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the extension granted dialog (fragment_extension_success).
 */
class ExtensionSuccessBinding(
    val root: ConstraintLayout,
    val button: SCMButton,
    val amountSummary: AmountSummaryBinding,
    val iconView: IconTextView,
    val titleView: SCMTextView,
    val messageView: SCMTextView,
)
