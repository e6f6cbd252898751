package app.account.password

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.binding.ViewHumadityBinding
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText

/**
 * Views of the name editor (fragment_profile_name): the current name, the new name and the
 * save/cancel buttons.
 */
class ProfileNameBinding(
    val root: CoordinatorLayout,
    val eltFirstName: ExSCMEditText,
    val eltLastName: ExSCMEditText,
    val buttons: ViewHumadityBinding
)
