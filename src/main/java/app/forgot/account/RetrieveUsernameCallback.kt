/*
 * Acts as a one-argument function whose behaviour depends on the action code. With action 0, the
 * argument must be a View, and a fixed titled alert with a positive button is shown. Any other
 * action treats the argument as a Resource of ForgotUsernameData. When data is present, it closes
 * the progress dialog and shows the server message, or a mode-specific fallback when that message
 * is empty; OK finishes the activity. It then logs the retrieval.
 * ForgotUsernameFragment.observeViewModel creates it with action 1 for every result.
 */
package app.forgot.account

import app.util.AppUtils
import android.view.View
import app.prirorel.ForgotUsernameData
import app.result.Resource
import app.util.UiHelper
import com.pelnelio.scm.R

class RetrieveUsernameCallback(
    private val fragment: ForgotUsernameFragment,
    private val action: Int
) : (Any?) -> Unit {

    override fun invoke(v: Any?) {
        when (action) {
            0 -> {
                // The cast throws ClassCastException for a non-View argument; the view itself is
                // not used afterwards.
                v as View
                val title = fragment.formatResourceStrings(
                    frontEndTextRepoId = 2131952363,
                    fallbackResId = 2131952364
                )
                val message = fragment.formatResourceStrings(
                    frontEndTextRepoId = 2131953244,
                    fallbackResId = 2131953245
                )
                val activity = fragment.requireActivity()
                UiHelper.showAlertDialog(
                    message = message,
                    activity = activity,
                    title = title,
                    positiveText = fragment.formatResourceStrings(
                        frontEndTextRepoId = 2131952335,
                        fallbackResId = 2131952336
                    ),
                    negativeListener = null,
                )
            }
            else -> {
                // The generic argument is not checked at runtime, so only the Resource type is
                // enforced by this cast.
                val resource = v as Resource<ForgotUsernameData>
                val data = resource.data
                // A null data payload does nothing, not even dismissing the dialog.
                data?.let { rsp ->
                    fragment.dismissDialog()
                    var msg = rsp.message
                    // A non-empty server message is always kept; an empty one is replaced by one
                    // fallback text for mode 1 and by the other fallback for any other mode.
                    if (fragment.mode == 1) {
                        if (msg.isEmpty()) {
                            msg = fragment.formatResourceStrings(
                                frontEndTextRepoId = 2131954176,
                                fallbackResId = 2131954177
                            )
                        }
                    } else if (msg.isEmpty()) {
                        msg = fragment.formatResourceStrings(
                            frontEndTextRepoId = 2131954174,
                            fallbackResId = 2131954175
                        )
                    }
                    // The server's message is shown; OK goes back to the login screen.
                    val activity = fragment.requireActivity()
                    // The activity captured above is finished when the positive button is pressed.
                    UiHelper.showAlertDialog(
                        msg,
                        activity,
                        title = fragment.formatResourceStrings(
                            frontEndTextRepoId = R.string.retrieve_username_dialog_title,
                            fallbackResId = R.string.retrieve_username_dialog_title_default
                        ),
                        positiveText = fragment.formatResourceStrings(
                            frontEndTextRepoId = R.string.retrieve_username_positive_text,
                            fallbackResId = R.string.retrieve_username_positive_text_default
                        ),
                        positiveListener = { activity.finish() },
                    )
                    // Mode 2 logs the email-retrieval text, and any other mode logs the
                    // phone-number text; both read emailField.
                    val eventName = if (fragment.mode == 2) {
                        val value = fragment.emailField?.getUnmaskedText()
                        "Retrieved Username from email".replace(
                            oldValue = "{detailsPlaceHolder}",
                            newValue = AppUtils.sanitize(value),
                            ignoreCase = false
                        )
                    } else {
                        val value = fragment.emailField?.getUnmaskedText()
                        "Retrieved Username from registered phone number.".replace(
                            oldValue = "{detailsPlaceHolder}",
                            newValue = AppUtils.sanitize(value),
                            ignoreCase = false
                        )
                    }
                    // Logged right after the alert is shown, without waiting for the user to
                    // respond.
                    ForgotUsernameFragment.logEvent(fragment,
                        title = "Retrieved Username",
                        message = eventName,
                        eventName = 1,
                        flags = 8)
                }
            }
        }
    }
}
