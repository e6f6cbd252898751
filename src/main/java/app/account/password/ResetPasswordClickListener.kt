package app.account.password

import android.view.View
import app.attachment.ui.DelegatingHandler
import app.binding.DialogBuilder

// action: 0 validates both password fields, 1 returns to login, 2 submits the reset, otherwise goes back.
class ResetPasswordClickListener(private val context: ResetPasswordFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 ->
                DialogBuilder(v.context)
                    .setListener(DelegatingHandler(context, 10))
                    .show(context.newPasswordField!!.errorHandler, context.confirmPasswordField!!.errorHandler)

            1 -> {
                context.requireActivity()
                    .navigateToLoginDefault(true)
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
