package payment.method.ui

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the saved payment methods list (layout fragment_payment_method_list): the add-method
 * link ([titleText]), the choose button, the manage link ([subtitleText]) and the list.
 */
class PaymentMethodListBinding(
    val root: CoordinatorLayout,
    val titleText: SCMTextView,
    val actionButton: SCMButton,
    val subtitleText: SCMTextView,
    val recyclerView: RecyclerView
)
