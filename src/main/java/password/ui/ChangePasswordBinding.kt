package password.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText

/** The views of the change password sheet (res/layout/fragment_change_password.xml). */
class ChangePasswordBinding(val root: LinearLayout) {
    val container: LinearLayout = root
    val tvMessage: SCMTextView = root.findViewById<SCMTextView>(R.id.tv_message)!!
    val eltCurrentPassword: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.elt_current_password)!!
    val eltNewPassword: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.elt_new_password)!!
    val passwordRulesLayout: LinearLayout = root.findViewById<LinearLayout>(R.id.password_rules_layout)!!
    val eltConfirmPassword: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.elt_confirm_password)!!
    val btnCancel: SCMButton = root.findViewById<SCMButton>(R.id.btnCancel)!!
    val btnSave: SCMButton = root.findViewById<SCMButton>(R.id.btnSave)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): ChangePasswordBinding =
            ChangePasswordBinding(inflater.inflate(R.layout.fragment_change_password, container, false) as LinearLayout)
    }
}
