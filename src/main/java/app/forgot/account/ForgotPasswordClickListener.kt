/*
 * Handles clicks for the recovery form, choosing the behaviour from the action code given at
 * construction. Action 0 logs the entered detail, picks which fields to validate from accountCount
 * and loginHelpFor, and submits recovery once validation passes. Action 1 logs a cancel and
 * finishes the activity, and action 2 shows a support alert filled with the contact email and a
 * formatted phone number. Action 3 and any other code submit with the fragment's stored
 * emailAddress and username. Action 0 expects ForgotAccountListener.onResult to have set the
 * fragment's FormFields, because it dereferences them with `!!`.
 */
package app.forgot.account

import app.util.AppUtils
import android.view.View
import app.binding.DialogBuilder
import app.callback3.ContactValue
import app.util.FormDataUtils
import app.util.SupportLinks
import app.util.UiHelper
import app.util.formatPhoneNumber
import java.util.ArrayList

class ForgotPasswordClickListener(
    private val fragment: LoginHelpFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                var message: String? = null
                // A message is built and logged only for loginHelpFor 1 or 2; for other values,
                // message stays null and nothing is logged here.
                if (fragment.loginHelpFor == 2) {
                    val value = fragment.primaryAccount?.getUnmaskedText()
                    message = "Proceed forgot password with username".replace(
                        oldValue = "{detailsPlaceHolder}",
                        newValue = AppUtils.sanitize(value),
                        ignoreCase = false,
                    )
                    LoginHelpFragment.logNavigation(fragment,
                        title = "",
                        message = message,
                        eventName = 1,
                        flags = 8)
                } else if (fragment.loginHelpFor == 1) {
                    val value = fragment.secondaryAccount?.getUnmaskedText()
                    // The sanitized email text replaces the placeholder, so it appears between the
                    // angle brackets of the logged message.
                    message = "Proceed forgot username with email : <{detailsPlaceHolder}>".replace(
                        oldValue = "{detailsPlaceHolder}",
                        newValue = AppUtils.sanitize(value),
                        ignoreCase = false,
                    )
                    LoginHelpFragment.logNavigation(fragment,
                        title = "Forgot Username",
                        message = message,
                        eventName = 1,
                        flags = 8)
                }
                // The `!!` throws if the fragment is no longer attached to an activity when the
                // click arrives.
                val builder = DialogBuilder(fragment.activity?.applicationContext!!)
                // Once the offered fields pass, the recovery request goes out with the entered values.
                builder.callback = object : app.callback3.ClickListener {
                    // The argument is ignored; the email text goes first and the username second,
                    // and orEmpty turns a missing field into an empty string before it is
                    // sanitized.
                    override fun onItemsChanged(arrayList: java.util.ArrayList<*>?) = fragment.submitRecovery(
                        AppUtils.sanitize(fragment.secondaryAccount?.getUnmaskedText().orEmpty()),
                        AppUtils.sanitize(fragment.primaryAccount?.getUnmaskedText().orEmpty())
                    )
                    override fun onItemsAdded(arrayList: java.util.ArrayList<*>?) {}
                }
                // accountCount is checked first. For example, loginHelpFor 2 with accountCount 2
                // validates only the account-number field, and loginHelpFor 0 with accountCount 1
                // validates both username and email. Each chosen field must be non-null or `!!`
                // throws.
                val items: List<ContactValue?> = if (fragment.accountCount == 2) {
                    arrayListOf(fragment.tertiaryAccount!!.errorHandler)
                } else if (fragment.loginHelpFor == 1) {
                    arrayListOf(fragment.secondaryAccount!!.errorHandler)
                } else if (fragment.loginHelpFor == 2) {
                    arrayListOf(fragment.primaryAccount!!.errorHandler)
                } else {
                    val primary = fragment.primaryAccount!!
                    val secondary = fragment.secondaryAccount!!
                    arrayListOf(primary.errorHandler, secondary.errorHandler)
                }
                builder.setValidations(items)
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
                // requireActivity throws IllegalStateException if the fragment is detached.
                fragment.requireActivity().finish()
            }
            2 -> {
                // Placeholders are matched case-sensitively, so only the exact tokens {mail} and
                // {phone} are filled; the support contact is fetched once for each token.
                var rawMessage = fragment.formatResourceStrings(frontEndTextRepoId = 2131954170, fallbackResId = 2131954171)
                    .replace("{mail}", FormDataUtils.getSupportContact(FormDataUtils).emailAddress, false)
                rawMessage = rawMessage.replace(
                    "{phone}",
                    FormDataUtils.getSupportContact(FormDataUtils).supportPhoneNumber.formatPhoneNumber(),
                    false
                )
                val context = fragment.requireActivity()
                UiHelper.showAlertDialog(
                    message = rawMessage,
                    activity = context,
                )
            }
            3 -> {
                // The flag is set before the request, so it is already in place while
                // submitRecovery runs.
                fragment.showInline = true
                fragment.submitRecovery(fragment.emailAddress, fragment.username)
            }
            else -> {
                // Any code outside 0 to 3 falls here and submits the same stored values as action
                // 3, without touching showInline.
                fragment.submitRecovery(fragment.emailAddress, fragment.username)
            }
        }
    }
}
