package bindings

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import payments.ButtonBinding

/**
 * The guest invite form (fragment_guest_user): the service account, name, e-mail, role and access
 * period fields, the terms agreement and the send/cancel buttons.
 */
class GuestUserFormBinding(
    val root: CoordinatorLayout,
    val chkTerms: SCMCheckBox,
    val container: CoordinatorLayout,
    val eltAccessPeriod: ExSCMTextView,
    val eltEmail: ExSCMEditText,
    val eltFirstName: ExSCMEditText,
    val eltLastName: ExSCMEditText,
    val eltServiceAccount: ExSCMTextView,
    val eltUserRole: ExSCMTextView,
    val layoutAgreement: ConstraintLayout,
    val buttonsLayout: ButtonBinding,
    val tvAgreement: SCMTextView
)
