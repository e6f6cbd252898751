package app.forgot.account

import android.view.View
import app.binding.DialogBuilder
import app.form.SelectionPayload
import app.response.ResponseListenerHolder
import app.util.AppContextHolder
import app.util.SupportLinks
import app.util.UiHelper
import app.util.formatPhoneNumber
import app.util.sanitize
import java.util.ArrayList

/**
 * Click handler for the login help screen; loginHelpFor 1 means username recovery and 2 means
 * password recovery.
 */
class ForgotPasswordClickListener(
    private val fragment: LoginHelpFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                var message: String? = null
                if (fragment.loginHelpFor == 2) {
                    val value = fragment.primaryAccount?.getUnmaskedText()
                    // This template has no placeholder, so the username is not added to the event
                    // text.
                    message = "Proceed forgot password with username".replace(
                        oldValue = "{detailsPlaceHolder}",
                        newValue = value.sanitize(),
                        ignoreCase = false,
                    )
                    LoginHelpFragment.logNavigation(fragment,
                        title = "",
                        message = message,
                        eventName = 1,
                        flags = 8)
                } else if (fragment.loginHelpFor == 1) {
                    val value = fragment.secondaryAccount?.getUnmaskedText()
                    message = "Proceed forgot username with email : <{detailsPlaceHolder}>".replace(
                        oldValue = "{detailsPlaceHolder}",
                        newValue = value.sanitize(),
                        ignoreCase = false,
                    )
                    LoginHelpFragment.logNavigation(fragment,
                        title = "Forgot Username",
                        message = message,
                        eventName = 1,
                        flags = 8)
                }
                // The activity's application context is used, and the assertion throws once the
                // fragment is detached.
                val builder = DialogBuilder(fragment.activity?.applicationContext!!)
                builder.target = ResponseListenerHolder(fragment, 9)
                // An account count of 2 overrides the help mode and offers only the account number
                // field.
                val items: ArrayList<SelectionPayload> = if (fragment.accountCount == 2) {
                    arrayListOf(fragment.tertiaryAccount!!.layout)
                } else if (fragment.loginHelpFor == 1) {
                    arrayListOf(fragment.secondaryAccount!!.layout)
                } else if (fragment.loginHelpFor == 2) {
                    arrayListOf(fragment.primaryAccount!!.layout)
                } else {
                    val primary = fragment.primaryAccount!!
                    val secondary = fragment.secondaryAccount!!
                    arrayListOf(primary.layout, secondary.layout)
                }
                builder.showOptions(items)
            }
            1 -> {
                if (fragment.loginHelpFor == 2) {
                    LoginHelpFragment.logNavigation(fragment,
                        title = "",
                        message = "Cancel forgot password",
                        eventName = 1,
                        flags = 8)
                } else if (fragment.loginHelpFor == 1) {
                    LoginHelpFragment.logNavigation(fragment,
                        title = "",
                        message = "Cancel forgot username",
                        eventName = 1,
                        flags = 8)
                }
                // Cancel closes the whole activity, not just this fragment; the event is logged
                // only for modes 1 and 2.
                fragment.requireActivity().finish()
            }
            2 -> {
                // Fills the {mail} and {phone} placeholders from the support contact, with the
                // phone number formatted for display.
                var rawMessage = fragment.formatResourceStrings(frontEndTextRepoId = 2131954170, fallbackResId = 2131954171)
                    .replace("{mail}", SupportLinks.getSupportContact(AppContextHolder.instance).email, false)
                rawMessage = rawMessage.replace(
                    "{phone}",
                    SupportLinks.getSupportContact(AppContextHolder.instance).phoneNumber.formatPhoneNumber(),
                    false
                )
                val context = fragment.requireActivity()
                UiHelper.showAlertDialog(
                    message = rawMessage,
                    context = context,
                )
            }
            3 -> {
                // Action 3 turns on inline display before submitting; every other action submits
                // without changing it.
                fragment.showInline = true
                fragment.submitRecovery(fragment.emailAddress, fragment.username)
            }
            else -> {
                fragment.submitRecovery(fragment.emailAddress, fragment.username)
            }
        }
    }
}
