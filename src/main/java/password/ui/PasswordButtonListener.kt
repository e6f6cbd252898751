/*
 * Handles the sheet's Save and Cancel clicks, chosen by the action code given at construction.
 * Action 0 hands the three fields' error handlers to a DialogBuilder whose onItemsChanged callback
 * calls updatePassword with the fields' unmasked text. Action 1 logs a cancel event and dismisses
 * the sheet, and any other code resends the passwords the fragment stored on its last
 * updatePassword call.
 */
package password.ui

import android.view.View
import app.binding.DialogBuilder
import app.callback3.ContactValue

class PasswordButtonListener(
    private val fragment: ChangePasswordFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // check the three password fields together
                val values = arrayOfNulls<ContactValue>(3)
                val context = view.context
                val dialogBuilder = DialogBuilder(context)
                dialogBuilder.callback = object : app.callback3.ClickListener {
                    // A null field gives an empty string here rather than stopping the call.
                    override fun onItemsChanged(arrayList: java.util.ArrayList<*>?) = fragment.updatePassword(
                        fragment.newPasswordField?.getUnmaskedText().orEmpty(),
                        fragment.currentPasswordField?.getUnmaskedText().orEmpty()
                    )
                    override fun onItemsAdded(arrayList: java.util.ArrayList<*>?) {}
                }
                // These throw if onViewCreated ran without a context, since the fields are then
                // still null.
                val currentField = fragment.currentPasswordField!!
                val newField = fragment.newPasswordField!!
                val confirmField = fragment.confirmPasswordField!!
                val confirmValue = confirmField.errorHandler
                values[0] = currentField.errorHandler
                values[1] = newField.errorHandler
                values[2] = confirmValue
                dialogBuilder.setValidations(values.toList())
            }
            1 -> {
                ChangePasswordFragment.logAnalyticsEvent(fragment, "Select cancel to update password.", "", 1)
                fragment.dismiss()
            }
            else -> {
                fragment.updatePassword(fragment.newPassword, fragment.currentPassword)
            }
        }
    }
}
