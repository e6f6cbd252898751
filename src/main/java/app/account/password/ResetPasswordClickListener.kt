package app.account.password

import android.view.View
import app.util.UiHelper

// action: 0 validates both password fields, 1 returns to login, 2 submits the reset, otherwise goes back.
class ResetPasswordClickListener(private val context: ResetPasswordFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            // Both fields are checked (each shows its own error); a valid pair is sent.
            0 -> {
                val newValid = context.newPasswordField!!.validate()
                val confirmValid = context.confirmPasswordField!!.validate()
                if (newValid && confirmValid) context.submitPasswordReset()
            }

            1 -> {
                UiHelper.navigateToLoginDefault(context.requireActivity(), true)
            }

            2 -> {
                context.submitPasswordReset()
            }

            else -> {
                context.goBack()
            }
        }
    }
}
