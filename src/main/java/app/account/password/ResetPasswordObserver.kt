/*
 * Handles the fragment's three LiveData results, with kind choosing which one. Each branch casts
 * resource.data to the type it expects and ignores null data. A reset success shows a snackbar
 * with an OK action, and a key check success hides the container. An error is dispatched on
 * statusCode. Codes 102 and 103 show an indefinite snackbar whose action resubmits the reset. Code
 * 105 shows a no-connection dialog with a retry. Any other code shows an alert.
 */
package app.account.password

import com.pelnelio.scm.R

import app.result.Resource
import app.error2.ApiErrorDetails
import com.google.android.material.snackbar.Snackbar
import app.util4.StringResolver
import app.util.UiHelper
import app.util.gone

// kind: 0 handles the reset result, 1 the key validation result, otherwise errors.
class ResetPasswordObserver(private val context: ResetPasswordFragment, private val kind: Int) :
    (Resource<*>) -> Unit {
    override fun invoke(resource: Resource<*>) {
        when (kind) {
            0 -> {
                // as String? throws ClassCastException if the data is neither null nor a String.
                val successMessage = resource.data as String?
                if (successMessage != null) {
                    context.dismissDialog()
                    // The snackbar is skipped when the fragment's view is already gone.
                    context.view?.let {
                        UiHelper.showViewSnackbar(
                            it,
                            successMessage,
                            Snackbar.LENGTH_SHORT,
                            context.getString(R.string.lbl_ok)
                        )
                    }
                }
            }

            1 -> {
                val success = resource.data as Boolean?
                if (success != null) {
                    context.dismissDialog()
                    // binding!! throws if the view was never created.
                    context.binding!!.container.gone()
                }
            }

            else -> {
                val error = resource.data as ApiErrorDetails?
                if (error != null) {
                    context.dismissDialog()
                    when (error.statusCode) {
                        // For statusCode 102, tapping the snackbar action runs
                        // ResetPasswordClickListener action 2, which calls submitPasswordReset
                        // with the same key and field text.
                        102, 103 -> {
                            context.activity?.let {
                                UiHelper.showActivitySnackbar(it, error.message,
                                    Snackbar.LENGTH_INDEFINITE, StringResolver.resolve(2131953610, 2131953611),
                                    ResetPasswordClickListener(context, 2))
                            }
                        }

                        105 -> {
                            // The retry hides the keyboard and then resubmits the current field
                            // contents.
                            context.showNoConnectionDialog(onRetry = {
                                context.hideKeyboard()
                                context.submitPasswordReset()
                            })
                        }

                        else -> {
                            // For a failed key check, the dialog's OK uses action 3. That action
                            // falls to the else branch of ResetPasswordClickListener, which calls
                            // goBack.
                            if (error.tag == "VALIDATE_KEY") {
                                context.activity?.let {
                                    UiHelper.showAlertDialog(error.message, it, positiveListener = ResetPasswordClickListener(context, 3))
                                }
                            } else {
                                context.activity?.let { UiHelper.showAlertDialog(error.message, it) }
                            }
                        }
                    }
                }
            }
        }
    }
}
