/*
 * Routes clicks on the forgot-username screen by the type code that
 * ForgotUsernameFragment.setupForm assigns to each control. Type 0 shows a support alert with the
 * email and a tappable tel: link. Types 1 and 2 switch the fragment's mode to alternate email or
 * account email. Type 3 logs the active email, validates the fields and submits through the
 * fragment. Type 4 logs a cancel and goes back, and any other code submits directly. All of this
 * reads and writes state on the fragment: mode and its three FormFields.
 */
package app.forgot.account

import app.util.AppUtils
import android.view.View
import app.binding.DialogBuilder
import app.callback3.ContactValue
import app.util.FormDataUtils
import app.util.UiHelper
import java.util.ArrayList

class ForgotUsernameClickListener(
    private val fragment: ForgotUsernameFragment,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val phoneNumber = FormDataUtils.getSupportContact(FormDataUtils).supportPhoneNumber
                val text = fragment.formatResourceStrings(frontEndTextRepoId = 2131954172, fallbackResId = 2131954173)
                // The phone number goes in both the link target and the link text; for example,
                // 5551234 becomes <a href="tel:5551234">5551234</a>.
                val message = text.replace(
                    "{customer_support_email}", FormDataUtils.getSupportContact(FormDataUtils).emailAddress, false
                ).replace("{customer_support_phonenumber}", "<a href=\"tel:${phoneNumber}\">${phoneNumber}</a>", false)
                val activity = fragment.requireActivity()
                UiHelper.showAlertDialog(
                    message = message,
                    activity = activity,
                )
            }
            // The guard keeps a click on the radio that is already selected from calling
            // applyModeSelection, which would wipe the email typed so far.
            1 -> if (fragment.mode != 1) {
                fragment.mode = 1
                fragment.applyModeSelection()
            }
            2 -> if (fragment.mode != 2) {
                fragment.mode = 2
                fragment.applyModeSelection()
            }
            3 -> {
                // The logged email follows the mode: alternateEmailField for mode 1, and
                // emailField for any other value.
                val current = if (fragment.mode == 1) fragment.alternateEmailField?.getUnmaskedText()
                    else fragment.emailField?.getUnmaskedText()
                val eventDetail = "Proceed forgot username with email : <{detailsPlaceHolder}>"
                    .replace("{detailsPlaceHolder}", AppUtils.sanitize(current), false)
                ForgotUsernameFragment.logEvent(fragment,
                    title = "Forgot Username",
                    message = eventDetail,
                    eventName = 1,
                    flags = 8)
                // view is dereferenced with `!!`, so this branch expects the click dispatch to
                // pass the clicked view.
                val builder = DialogBuilder(view!!.context)
                builder.callback = object : app.callback3.ClickListener {
                    override fun onItemsChanged(arrayList: java.util.ArrayList<*>?) = fragment.submitRequest()
                    override fun onItemsAdded(arrayList: java.util.ArrayList<*>?) {}
                }
                // The phone field is always checked; the e-mail field of the chosen mode follows.
                val items = ArrayList<ContactValue?>()
                fragment.phoneField?.let { item -> items.add(item.errorHandler) }
                // For a mode other than 1 or 2, only the phone field is validated.
                when (fragment.mode) {
                    1 -> fragment.alternateEmailField?.let { item -> items.add(item.errorHandler) }
                    2 -> fragment.emailField?.let { item -> items.add(item.errorHandler) }
                }
                builder.setValidations(items)
            }
            4 -> {
                ForgotUsernameFragment.logEvent(fragment,
                    title = "",
                    message = "Cancel forgot username",
                    eventName = 1,
                    flags = 8)
                // Runs after the cancel event has been logged.
                fragment.goBack()
            }
            else -> {
                fragment.submitRequest()
            }
        }
    }
}
