package app.account.password

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import payments.ButtonBinding

/**
 * Views of the password sheet (sheet_validate_password): the password field and the continue and
 * cancel buttons.
 */
class ValidatePasswordBinding private constructor(val root: View) {
    val container: LinearLayout = root as LinearLayout
    val edtPassword: ExSCMEditText = root.findViewById(R.id.edtPassword)!!
    val buttons: ButtonBinding = ButtonBinding.bind(root)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ValidatePasswordBinding =
            ValidatePasswordBinding(inflater.inflate(R.layout.sheet_validate_password, parent, attach))
    }
}
