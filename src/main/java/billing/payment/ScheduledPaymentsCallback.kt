/*
 * Handles view-model events for ScheduledPaymentsFragment, and kind chooses the handler: 0 for the
 * cancel result and 1 for API errors. Both branches take the Resource content through
 * getContentIfNotHandled and stop when it is null. Otherwise they dismiss the fragment's dialog
 * first. Depending on kind and status code, they then show a success alert, a snackbar, a
 * no-connection dialog, a session-expiry step or an error message. Any other kind ignores its
 * input.
 */
package billing.payment

import app.guestuser.adapter.DispatchClickListener
import app.result.Resource
import app.usage.overview.ActionClickListener
import app.util.FormDataUtils
import app.util.SupportLinks
import app.util.UiHelper
import com.google.android.gms.internal.measurement.ConnectionCallback
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import app.error2.ApiErrorDetails

class ScheduledPaymentsCallback(private val fragment: ScheduledPaymentsFragment, private val kind: Int) : (Any?) -> Unit {
    override operator fun invoke(o: Any?) {
        when (kind) {
            1 -> {
                // Both kinds require o to be a Resource, and any other value makes this cast
                // throw.
                val resource = o as Resource<*>

                    // A non-null content that is not ApiErrorDetails also makes this cast throw.
                    val apiErrorDetails = resource.getContentIfNotHandled() as ApiErrorDetails?
                    if (apiErrorDetails != null) {
                        fragment.dismissDialog()
                        // Status code picks the presentation: 105 and 102 or 103 hand
                        // apiErrorDetails to their callbacks, 401 calls handleSessionExpired, and
                        // every other code goes to showErrorMessage.
                        when (apiErrorDetails.statusCode) {



                            105 -> {

                                fragment.showNoConnectionDialog(
                                    ConnectionCallback(
                                        27,
                                        fragment, apiErrorDetails
                                    )
                                )
                            }
                            102, 103 -> {
                                val activity = fragment.activity
                                // The snackbar is skipped when the fragment has no activity,
                                // unlike the 401 branch, whose requireActivity throws in that
                                // case.
                                if (activity != null) {
                                    UiHelper.showActivitySnackbar(
                                        activity, apiErrorDetails.message,
                                        Snackbar.LENGTH_INDEFINITE,
                                        fragment.formatResourceStrings(
                                            R.string.dismiss_cap,
                                            R.string.dismiss
                                        ),
                                        DispatchClickListener(19, fragment, apiErrorDetails)
                                    )
                                }
                            }
                            401 -> {
                                val activity = fragment.requireActivity()
                                val alertDialog = SupportLinks.helper
                                FormDataUtils.handleSessionExpired(activity)
                            }
                            else -> {
                                fragment.showErrorMessage(apiErrorDetails)
                            }
                        }
                    }
                }
            0 -> {
                // The success alert is shown only for content that has not been handled yet.
                val resource=o as Resource<*>
                // Returning here leaves the fragment's dialog open, since dismissDialog is never
                // reached.
                if (resource.getContentIfNotHandled() == null) return

                fragment.dismissDialog()
                UiHelper.showAlertDialog(
                    fragment.formatResourceStrings(
                        R.string.success,
                        R.string.success_message
                    ), fragment.requireActivity(),
                    positiveListener = ActionClickListener(
                        fragment,
                        18
                    )
                )
            }
        }
    }
}
