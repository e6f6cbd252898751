package forgotusername

import android.view.View
import app.forgot.account.ForgotUsernameFragment
import app.util.UiHelper

/**
 * Taps on the forgot user name screen, by [kind]: 0 the info icon (shows the screen's
 * description), 1 the registered phone number choice, 2 the e-mail choice, 3 submit, 4 cancel.
 */
class ForgotUsernameClickHandler(private val fragment: ForgotUsernameFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.binding?.let {
                UiHelper.showAlertDialog(it.tvDescription.text.toString(), fragment.requireActivity())
            }
            1, 2 -> {
                fragment.mode = kind
                fragment.applyModeSelection()
            }
            3 -> fragment.submitRequest()
            else -> fragment.activity?.finish()
        }
    }
}
