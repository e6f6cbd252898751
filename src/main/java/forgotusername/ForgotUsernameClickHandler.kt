package forgotusername

import android.view.View

/**
 * Taps on the forgot user name screen, by [kind]: 0 the info icon, 1 the registered phone number
 * choice, 2 the e-mail choice, 3 submit, 4 cancel (the screen closes).
 */
class ForgotUsernameClickHandler(private val fragment: ForgotUsernameFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.showInfo()
            1, 2 -> {
                fragment.selectedOption = kind
                fragment.updateSubmitState()
            }
            3 -> fragment.submit()
            else -> fragment.activity?.finish()
        }
    }
}
