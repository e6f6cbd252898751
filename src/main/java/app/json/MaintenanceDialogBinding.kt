package app.json

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the maintenance dialog (dialog_maintenance) that ExtensionDetailDialog updates.
 */
class MaintenanceDialogBinding(
    val root: CoordinatorLayout,
    val icon: IconTextView,
    val tvDuration: SCMTextView,
    val tvDescription: SCMTextView,
)
