package app.account.password

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import payments.ButtonBinding

/**
 * Views of the reset-password screen (fragment_reset_password): the note shown while the link's key
 * is checked (container, hidden once it is accepted), the new and confirmed password and the reset
 * and cancel buttons.
 */
class ResetPasswordBinding private constructor(val root: View) {
    val container: LinearLayout = root.findViewById(R.id.llResetKeyCheck)!!
    val eltNewPassword: ExSCMEditText = root.findViewById(R.id.eltNewPassword)!!
    val eltConfirmPassword: ExSCMEditText = root.findViewById(R.id.eltConfirmPassword)!!
    val buttons: ButtonBinding = ButtonBinding.bind(root)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ResetPasswordBinding =
            ResetPasswordBinding(inflater.inflate(R.layout.fragment_reset_password, parent, attach))
    }
}
