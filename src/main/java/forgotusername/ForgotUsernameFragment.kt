package forgotusername

import android.view.View
import app.base.BaseFragment
import app.util.SessionManager
import input.InputFieldController

/**
 * The base of a forgot-user-name screen that looks the user up by service account number and
 * either the registered phone number or an e-mail address: once its labels are in (FragmentHolder
 * kind 8) its fields, labels and buttons are set up; [updateSubmitState], [showInfo] and [submit]
 * are the screen's own.
 */
abstract class ForgotUsernameFragment : BaseFragment() {
    /** The views of the screen. */
    interface Binding {
        val tvDescription: View
        val rbRegisteredPhoneNumber: View
        val rbAlternateEmailAddress: View
        val eltServiceAccountNumber: View
        val eltPhoneNumber: View
        val eltEmailAddress: View
        val cbTerms: View
        val groupRegisteredPhoneNumber: View
        val itvInfo: View
        val container: View
        val buttonBar: widgets.ButtonBarBinding
    }

    abstract val binding: Binding?

    /** 1 the registered phone number, 2 an e-mail address. */
    var selectedOption: Int = 1
    var accountNumberInput: InputFieldController? = null
    var phoneInput: InputFieldController? = null
    var emailInput: InputFieldController? = null

    abstract fun updateSubmitState()

    abstract fun showInfo()

    abstract fun submit()

    companion object {
        /** Logs [message] of the forgot user name flow; bit 2 of [flags] takes the default event type (1). */
        @JvmStatic
        fun logForgotUsernameEvent(fragment: ForgotUsernameFragment, title: String, message: String, eventType: Int, flags: Int) =
            fragment.trackEvent(
                "Account", "Forgot Username", title, message, SessionManager.generateSessionId(),
                if (flags and 4 != 0) 1 else eventType
            )
    }
}
