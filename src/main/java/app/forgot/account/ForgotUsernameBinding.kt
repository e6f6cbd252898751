package app.forgot.account

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText

/**
 * The views of the forgot user name screen (res/layout/fragment_forgot_username.xml): the two mode
 * choices (the account's e-mail, mode 2; the alternate e-mail, mode 1), the e-mail, alternate
 * e-mail and phone fields, the terms check box and the cancel / submit buttons.
 */
class ForgotUsernameBinding(val root: LinearLayout) {
    val tvDescription: SCMTextView = root.findViewById<SCMTextView>(R.id.forgot_username_view_7)!!
    val rbEmail: SCMRadioButton = root.findViewById<SCMRadioButton>(R.id.forgot_username_view_5)!!
    val rbAlternateEmail: SCMRadioButton = root.findViewById<SCMRadioButton>(R.id.forgot_username_view_6)!!
    val itvInfo: IconTextView = root.findViewById<IconTextView>(R.id.forgot_username_icon_text_view)!!
    val eltEmail: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.et_email)!!
    val eltAlternateEmail: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.forgot_username_view_3)!!
    val eltPhone: ExSCMEditText = root.findViewById<ExSCMEditText>(R.id.et_phone)!!
    val cbTerms: SCMCheckBox = root.findViewById<SCMCheckBox>(R.id.forgot_username_view_2)!!
    val btnCancel: SCMButton = root.findViewById<SCMButton>(R.id.btnCancel)!!
    val btnSubmit: SCMButton = root.findViewById<SCMButton>(R.id.btnSubmit)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): ForgotUsernameBinding =
            ForgotUsernameBinding(inflater.inflate(R.layout.fragment_forgot_username, container, false) as LinearLayout)
    }
}
