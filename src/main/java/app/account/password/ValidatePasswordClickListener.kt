package app.account.password

import android.view.View

// action: 0 validates the password, otherwise cancels the sheet.
class ValidatePasswordClickListener(private val context: ValidatePasswordSheetDialogFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            // The password field is checked; a valid password goes to the screen that asked for it.
            0 -> if (context.itvPassword.validate()) {
                context.listener?.onPasswordEntered(context.itvPassword.getUnmaskedText())
                context.dismiss()
            }

            else -> {
                if (context.listener != null) {
                    // Only a MyProfileFragment listener has a validation state. Any other
                    // PasswordValidationListener skips the cancel events.
                    val validationState = (context.listener as? MyProfileFragment)?.validationState
                    // States 1 and 2 log their own cancel events. Every cancel dismisses the
                    // sheet, whatever the state.
                    if (validationState == 1 || validationState == 2) {
                        with(context.listener as MyProfileFragment) {
                            if (validationState == 1) {
                                trackProfileEvent("Download my data has been cancelled", "")
                            } else {
                                trackProfileEvent("Cancelled Delete My Profile", "Delete My Profile")

                            }
                        }
                    }
                }
                context.dismiss()
            }
        }
    }
}
