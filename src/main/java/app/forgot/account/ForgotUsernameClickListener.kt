package app.forgot.account

import android.view.View
import app.binding.DialogBuilder
import payments.FragmentHolder
import app.form.SelectionPayload
import app.util.AppContextHolder
import app.util.SupportLinks
import app.util.UiHelper
import app.util.sanitize
import java.util.ArrayList

/**
 * Shared click handler for the forgot-username screen; type picks which control it serves, and any
 * value above 4 submits the request.
 */
class ForgotUsernameClickListener(
    private val fragment: ForgotUsernameFragment,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                // Both placeholders in the support text are filled from the same support contact,
                // and the phone is wrapped in a tel: link so it can be tapped.
                val phoneNumber = SupportLinks.getSupportContact(AppContextHolder.instance).phoneNumber
                val text = fragment.formatResourceStrings(frontEndTextRepoId = 2131954172, fallbackResId = 2131954173)
                val message = text.replace(
                    "{customer_support_email}", SupportLinks.getSupportContact(AppContextHolder.instance).email, false
                ).replace("{customer_support_phonenumber}", "<a href=\"tel:${phoneNumber}\">${phoneNumber}</a>", false)
                val activity = fragment.requireActivity()
                UiHelper.showAlertDialog(
                    message = message,
                    context = activity,
                    fallbackToBottom = true
                )
            }
            // Tapping the already selected mode does nothing, so the entered fields are not
            // cleared by applyModeSelection.
            1 -> if (fragment.mode != 1) {
                fragment.mode = 1
                fragment.applyModeSelection()
            }
            2 -> if (fragment.mode != 2) {
                fragment.mode = 2
                fragment.applyModeSelection()
            }
            3 -> {
                // The entered email is sanitized before it goes into the logged event detail.
                val current = fragment.emailField?.getUnmaskedText()
                val eventDetail = "Proceed forgot username with email : <{detailsPlaceHolder}>"
                    .replace("{detailsPlaceHolder}", current.sanitize(), false)
                ForgotUsernameFragment.logEvent(fragment,
                    title = "Forgot Username",
                    message = eventDetail,
                    eventName = 1,
                    flags = 8)
                val builder = DialogBuilder(view!!.context)
                builder.target = FragmentHolder(fragment, 7)
                // The phone field is always offered first; the mode-specific field is appended
                // only when one of the two mode choices is visible.
                val items = ArrayList<SelectionPayload>(0)
                fragment.phoneField?.let { item -> items.add(item.layout) }
                val binding = fragment.binding!!
                val activeType = binding.checkField
                // A visibility of 0 is View.VISIBLE; when neither choice is visible, only the
                // phone field is shown and the mode is ignored.
                if (activeType.visibility != 0) {
                    val spinner = fragment.binding!!
                    if (spinner.spinnerField.visibility != 0) {
                        builder.showOptions(items)
                        return
                    }
                }
                when (fragment.mode) {
                    1 -> fragment.alternateEmailField?.let { item -> items.add(item.layout) }
                    2 -> fragment.emailField?.let { item -> items.add(item.layout) }
                }
                builder.showOptions(items)
            }
            4 -> {
                ForgotUsernameFragment.logEvent(fragment,
                    title = "",
                    message = "Cancel forgot username",
                    eventName = 1,
                    flags = 8)
                // The cancel is logged before leaving so the event is recorded while the fragment
                // is still attached.
                fragment.goBack()
            }
            else -> {
                fragment.submitRequest()
            }
        }
    }
}
