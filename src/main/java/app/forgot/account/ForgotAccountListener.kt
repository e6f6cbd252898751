/*
 * Builds the recovery form once a form result arrives: it closes the dialog, wraps three inputs
 * from the fragment's binding in FormField objects, and attaches validators and change watchers to
 * them. It then wires the buttons and the email end icon to ForgotPasswordClickListener by action
 * code, shows the form and logs which flow was opened. The three fields are stored on the
 * fragment, where the click listener reads them later, so onResult has to run before any Next
 * click. onNavigateToLogin finishes the hosting activity and logs the move back to login.
 */
package app.forgot.account

import app.common.FormResultListener
import app.util.AppUtils
import app.font.FormField
import app.font.InputKind
import validation.EmailValidator
import validation2.RequiredFieldRule
import validation2.LengthRangeValidator

class ForgotAccountListener(
    private val fragment: LoginHelpFragment,
) : FormResultListener {

    /**
     * The result list is never read; the call depends only on the fragment's state, and binding
     * must already be set or the `!!` throws NullPointerException.
     */
    override fun onResult(result: List<*>) {
        fragment.dismissDialog()
        val binding = fragment.binding
        // This account-number field is the only one that click action 0 validates when the
        // fragment's accountCount is 2.
        fragment.tertiaryAccount = binding!!.let { fb ->
            FormField(fragment.requireContext(), fb.eltServiceAccountNumber).apply {
                applyValidationType(InputKind.ACCOUNT_NUMBER)
                editText.id = 2131362606
            }
        }
        // This username field is validated when loginHelpFor is 2 or matches neither flow, and its
        // text becomes the second argument of submitRecovery.
        fragment.primaryAccount = binding.let { fb ->
            FormField(fragment.requireContext(), fb.eltUsername).apply {
                setHint(fragment.formatResourceStrings(frontEndTextRepoId = 2131953722, fallbackResId = 2131953723))
                setInputMode(2, 1)
                editText.id = 2131362677
                setMaxLength(250)
                addValidators(
                    RequiredFieldRule(
                        message = fragment.formatResourceStrings(frontEndTextRepoId = 2131953309, fallbackResId = 2131953310),
                        allowBlank = true,
                    ),
                )
                addValidators(
                    LengthRangeValidator(
                        minLength = 5,
                        maxLength = 250,
                        message = fragment.getString(com.pelnelio.scm.R.string.signin_username_min_length),
                        allowBlank = true,
                    ),
                )
                attachChangeWatcher("^[a-zA-Z0-9!/~@#`?|\\\\$%\\\\^\\\\&*\\\\)\\\\(\\\\}\\\\{+=._-]{6,80}$")
            }
        }
        // This email field supplies the first argument of submitRecovery, and its end icon opens
        // the support alert through action 2.
        fragment.secondaryAccount = binding.let { fb ->
            FormField(fragment.requireContext(), fb.eltEmail).apply {
                setHint(fragment.formatResourceStrings(frontEndTextRepoId = 2131953284, fallbackResId = 2131953286))
                addValidators(
                    RequiredFieldRule(
                        message = fragment.formatResourceStrings(frontEndTextRepoId = 2131953309, fallbackResId = 2131953310),
                        allowBlank = true,
                    ),
                    EmailValidator(fragment.formatResourceStrings(frontEndTextRepoId = 2131953333, fallbackResId = 2131953334), true),
                )
                editText.id = 2131362638
                setEndIcon(fragment.getString(2131956368), ForgotPasswordClickListener(fragment, 2))
                setInputMode(2, 1)
                attachChangeWatcher("^([a-z0-9_\\.\\+-]+)@([\\da-z\\.-]+)\\.([a-z\\.]{2,6})$")
            }
        }
        // Action 0 logs, validates and submits, and action 1 logs a cancel and finishes the
        // activity.
        fragment.binding.let { fb ->
            fb!!.btnNext.setOnClickListener(ForgotPasswordClickListener(fragment, 0))
            fb.button.setOnClickListener(ForgotPasswordClickListener(fragment, 1))
        }
        // Runs only after all three fields have been assigned.
        fragment.updateVisibleSections()
        AppUtils.show(fragment.binding!!.root)
        // A value of 1 logs the forgot-username entry and 2 the forgot-password entry; any other
        // value logs nothing.
        if (fragment.loginHelpFor == 1) {
            LoginHelpFragment.logNavigation(fragment, "", "Navigation to forgot username", 1, 8)
        } else if (fragment.loginHelpFor == 2) {
            LoginHelpFragment.logNavigation(fragment, "", "Navigating to forgot password", 1, 8)
        }
    }

    fun onNavigateToLogin() {
        // On a detached fragment, activity is null and nothing is finished, but the log call below
        // still runs.
        fragment.activity?.finish()
        LoginHelpFragment.logNavigation(fragment,
            title = "",
            message = "Move to login",
            eventName = 0,
            flags = 12)
    }
}
