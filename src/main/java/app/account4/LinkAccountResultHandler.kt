/*
 * Routes the results of linking an additional account back into LinkAdditionalAccountFragment,
 * with one handler instance per branch. Branch 0 takes the success message, logs it and shows a
 * snackbar whose OK action finishes the activity with RESULT_OK. Branch 1 takes the validated
 * account and either opens the MFA sheet or stores the account and carries on. Any other branch
 * takes error details and chooses the fragment's error view, a snackbar or an alert from the tag
 * and status code. The branch number decides how p1 is cast, so it must match the payload the
 * caller passes in.
 */
package app.account4

import app.login.otp.ServiceAuthType
import app.error2.ApiErrorDetails
import app.util4.StringResolver
import app.result.Resource
import app.util.UiHelper
import app.util.hasText
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.module.registration.model.ValidatedAccount

internal class LinkAccountResultHandler(val branch:Int, val fragment:LinkAdditionalAccountFragment) : (Any?) -> Unit{
    override fun invoke(p1: Any?) {
        when(branch) {
            // When data is null nothing is logged or shown, and the activity stays open.
            0 -> (p1 as Resource<String>).data?.run {
                fragment.logAnalytics(
                    "Link Additional Account",
                    "Linked additional account successfully, <account number : <{accountNumberPlaceHolder}>>".replace(
                        "{accountNumberPlaceHolder}", fragment.accountNumber, false
                    )
                )
                // This check comes first because requireActivity throws once the fragment is
                // detached.
                if (fragment.activity != null) {
                    val activity = fragment.requireActivity()
                    UiHelper.showFragmentSnackbar(
                        activity,
                        if (this.hasText) this else StringResolver.getLabelText(
                            R.string.lbl_Account_number_has_been_successfully_added,
                            R.string.lbl_The_confirmation_email_has_been_sent_to_your_registered_email_address_masked
                        ), Snackbar.LENGTH_SHORT, fragment.getString(R.string.lbl_OK), {
                            // RESULT_OK tells the account list that an account was linked, so it loads them again.
                            fragment.activity?.run { setResult(android.app.Activity.RESULT_OK); finish() }
                        },
                        1
                    )
                }
            }
            1 -> (p1 as Resource<ValidatedAccount>).data?.run {
                fragment.dismissDialog()
                if (isMFA()) {
                    // The MFA sheet needs the form state; if dynamicFormState is null, nothing
                    // follows the dismissed dialog.
                    fragment.dynamicFormState?.let { formState ->
                        fragment.showMfaSheet(
                            ServiceAuthType.LINK_ACCOUNT,
                            this,
                            formState,
                            fragment.sessionToken
                        )
                    }
                } else {
                    // The account is set on the fragment before handleValidatedAccount is called,
                    // so it is already in place when that method runs.
                    fragment.validatedAccount = this
                    fragment.handleValidatedAccount()
                }
            }
            else -> (p1 as Resource<ApiErrorDetails>).data?.run {
                // The progress dialog is closed for every error, whatever path follows.
                fragment.dismissDialog()
                if (tag == "VALIDATE_USER_ACCOUNT") {
                    // For validation, status codes 102, 103 and 105 go to the fragment's own error
                    // view and skip the alert at the end.
                    when(statusCode) {
                        102,103, 105  ->{
                            fragment.showErrorMessage(this)
                            return
                        }
                    }
                    // The code is compared ignoring case, so "reg020" also matches; the user gets
                    // a snackbar with a Login label instead of an alert.
                    if (errorCodeString.equals("REG020", true)) {
                        fragment.view?.let {
                            UiHelper.showSnackbarAction(it, message, Snackbar.LENGTH_SHORT, fragment.getString(R.string.lbl_Login))
                        }
                        return
                    }
                }else if (tag == "REGISTER_USER_ACCOUNT") {
                    // For registration errors the analytics event is skipped only for 102, 103 and
                    // 105; the alert below still shows for every code.
                    if (statusCode != 102 && statusCode != 103 && statusCode != 105)    fragment.logAnalytics("Link Additional Account", "Clicked Next to Proceed")
                }
                // Errors with any other tag, and validation errors not caught above, end here;
                // nothing shows if the fragment is detached.
                fragment.activity?.let { UiHelper.showAlertDialog(message, it) }
            }
        }
    }

}
