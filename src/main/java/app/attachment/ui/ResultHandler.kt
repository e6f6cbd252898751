/*
 * Observes ContactUsFragment2's results as a Function1, with kind picking what the Event carries:
 * a submission response, an uploaded attachment path, or an error. getContentIfNotHandled yields
 * content only once per Event, so a redelivered event does nothing. p1 must be an Event, or the
 * cast throws.
 */
package app.attachment.ui

import com.pelnelio.scm.R
import app.error2.ApiErrorDetails
import app.contactus.model.ContactUsResponse
import app.event.Event
import app.util4.StringResolver as LabelProvider
import app.util.FormDataUtils
import app.util.UiHelper

class ResultHandler(
    private val fragment: ContactUsFragment2,
    private val kind: Int,
) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        val fragment = fragment
        when (kind) {
            0 -> {
                val response = (p1 as Event<*>).getContentIfNotHandled() as ContactUsResponse?
                if (response != null) {
                    // Loading is hidden only when the Event still has unhandled content.
                    fragment.hideLoading()
                    fragment.trackEvent(title = "CONTACT_US")
                    val message = FormDataUtils.getResourceLabel(R.string.MSG_SUCCESS_MSG_WILL_SEND_SHORTLY)
                    val activity = fragment.requireActivity()
                    val positiveButtonText = LabelProvider.getLabel(R.string.ok, R.string.OK)
                    // The alert's button resets the form through action 2 of
                    // ComposeActionListener.
                    val buttonListener = ComposeActionListener(fragment, 2)
                    UiHelper.showAlertDialog(
                        message = message,
                        activity = activity,
                        positiveBtnTxt = positiveButtonText,
                        dialogButtonOnClickListener = buttonListener,
                    )
                }
            }
            1 -> {
                val path = (p1 as Event<*>).getContentIfNotHandled() as String?
                if (path != null) {
                    fragment.hideLoading()
                    fragment.attachmentPath = path
                    // While attachmentPending is set, the path is only stored and nothing is
                    // submitted here.
                    if (!fragment.attachmentPending) {
                        fragment.submitRequest()
                    }
                }
            }
            else -> {
                val error = (p1 as Event<*>).getContentIfNotHandled() as ApiErrorDetails?
                if (error != null) {
                    fragment.hideLoading()
                    // Errors stop the loading indicator and show errorMessage in an alert with no
                    // custom button listener.
                    val message = error.errorMessage
                    val activity = fragment.requireActivity()
                    UiHelper.showAlertDialog(
                        message = message,
                        activity = activity,
                    )
                }
            }
        }
    }
}
