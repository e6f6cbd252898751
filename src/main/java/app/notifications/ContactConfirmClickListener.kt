/*
 * Handles a tap on a contact confirm button by building a FormValidator on the fragment's
 * activity, giving it one of four listeners and showing it with an input field's error handler.
 * isEmail and channel together pick the listener. Channel 4 always pairs with the email field, and
 * any other channel pairs with the mobile number field.
 */
package app.notifications

import android.view.View
import app.alert.model.VerificationInputItem
import app.common.FormValidator
import app.font.FormField
import app.network.NetworkRequestHandler
import com.google.android.material.bottomsheet.BottomSheetDialog

class ContactConfirmClickListener(private val isEmail: Boolean, private val channel: Int, private val fragment: NotificationPreferencesFragment, private val icvEmail: FormField, private val icvMobileNumber: FormField, private val dialog: BottomSheetDialog, private val preference: VerificationInputItem?) : View.OnClickListener {

    override fun onClick(view: View) {
        val formErrorHandler = icvEmail.errorHandler
        val formErrorHandler2 = icvMobileNumber.errorHandler
        // When isEmail is true, both paths use ConfirmDialogListener and differ only in the field
        // and the index passed: 0 for email and 1 for mobile. When isEmail is false, the
        // preference item goes to a handler instead.
        if (isEmail) {
            if (channel == 4) {
                val activity = fragment.requireActivity()
                val builder = FormValidator(activity)
                builder.listener = ConfirmDialogListener(fragment, channel, icvEmail, dialog, 0)
                builder.show(formErrorHandler)
            } else {
                val activity = fragment.requireActivity()
                val builder = FormValidator(activity)
                builder.listener = ConfirmDialogListener(fragment, channel, icvMobileNumber, dialog, 1)
                builder.show(formErrorHandler2)
            }
        } else if (channel == 4) {
            val activity = fragment.requireActivity()
            val builder = FormValidator(activity)
            builder.listener = NetworkRequestHandler(preference, icvEmail, fragment, dialog)
            builder.show(formErrorHandler)
        } else {
            val activity = fragment.requireActivity()
            val builder = FormValidator(activity)
            builder.listener = MobileNumberListener(preference, icvMobileNumber, fragment, channel, dialog)
            builder.show(formErrorHandler2)
        }
    }
}
