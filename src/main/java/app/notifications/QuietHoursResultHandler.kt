/*
 * Handles the result of a quiet-hours preference update for a ListFragment, and kind chooses the
 * branch. Kind 0 reads a Boolean success flag. A true flag confirms the change, saves notification
 * preferences through the parent activity and closes the screen. Any other kind reads
 * ApiErrorDetails, hides progress and picks its feedback by status code. Both branches do nothing
 * while the Resource carries null data.
 */
package app.notifications

import com.pelnelio.scm.R

import android.os.Bundle
import app.error2.ApiErrorDetails
import app.json.NoConnectionDialog
import app.result.Resource
import app.account.password.DispatchClickListener
import app.util.SupportLinks
import app.util.UiHelper
import app.notifications.QuietHoursRetry
import kotlin.jvm.internal.Lambda

/**
 * Extends Lambda with arity 1 and implements Function1, so an instance can serve as a one-argument
 * handler.
 */
class QuietHoursResultHandler(
    private val fragment: ListFragment,
    private val kind: Int,
) : Lambda<Unit>(1),
    Function1<Any?, Unit> {

    override fun invoke(resource: Any?) {
        when (kind) {
            0 -> {
                // Assumes a Resource whose data is Boolean or null; any other type throws
                // ClassCastException.
                val nullableValue = (resource as Resource<*>).data as Boolean?
                if (nullableValue != null) {
                    val booleanValue = nullableValue
                    fragment.hideProgress()
                    // A false flag only hides progress, so no message is shown and the screen
                    // stays open.
                    if (booleanValue) {
                        ListFragment.showResultDialog(
                            fragment,
                            "Set Quiet Hours",
                            "Quiet hours has been updated successfully",
                        )
                        UiHelper.showFragmentSnackbar(
                            fragment.requireActivity(),
                            fragment.formatResourceStrings(
                                R.string.noti_quiet_hours_updated,
                                R.string.def_notification_quiet_hours_updated,
                            ),
                            0,
                            fragment.getString(R.string.notification_preferences_note_icon),
                            null,
                            1,
                        )
                        // Without a parent activity, saving is skipped but the screen still
                        // closes.
                        val parentActivity = fragment.parentActivity
                        if (parentActivity != null) {
                            parentActivity.saveNotificationPreferences()
                        }
                        fragment.closeScreen()
                    }
                }
            }

            else -> {
                val apiErrorDetail = (resource as Resource<*>).data as ApiErrorDetails?
                if (apiErrorDetail != null) {
                    fragment.hideProgress()
                    // This dialog depends only on the tag, so it appears alongside whichever
                    // status-code feedback follows.
                    if (apiErrorDetail.tag == "UPDATE_PREFERENCE") {
                        ListFragment.showResultDialog(
                            fragment,
                            "Set Quiet Hours failed",
                            "Quiet Hours update failed",
                        )
                    }
                    val statusCode: Int = apiErrorDetail.statusCode
                    // Codes 102 and 103 go to the snackbar branch, 105 to the no-connection
                    // dialog, and any other code to an alert shown only for the UPDATE_PREFERENCE
                    // tag. For example, code 105 with that tag shows the result dialog and then
                    // the no-connection dialog.
                    if (statusCode != 102 && statusCode != 103) {
                        if (statusCode != 105) {
                            if (apiErrorDetail.tag == "UPDATE_PREFERENCE") {
                                UiHelper.showAlertDialog(
                                    fragment.formatResourceStrings(
                                        R.string.noti_err_update_prerference_title,
                                        R.string.def_notification_update_prerference_err_title,
                                    ),
                                    fragment.requireActivity(),
                                    null,
                                    false,
                                    0,
                                    null,
                                    null,
                                    null,
                                    null,
                                    false,
                                    0,
                                    null,
                                    null,
                                )
                            }
                        } else {
                            val supportFragmentManager = fragment.childFragmentManager
                            val retryListener = QuietHoursRetry(
                                12,
                                fragment,
                                apiErrorDetail,
                            )
                            val noConnectionDialog = NoConnectionDialog()
                            noConnectionDialog.arguments = Bundle()
                            // The retry listener is assigned directly, and the arguments Bundle
                            // stays empty.
                            noConnectionDialog.retryListener = retryListener
                            noConnectionDialog.show(supportFragmentManager, "NoConnectionDialogFragment")
                        }
                    } else {
                        // The fragment's view is null when it has no view, and then these codes
                        // get no feedback at all.
                        val view = fragment.view
                        if (view != null) {
                            // The action label comes from SupportLinks, and tapping it dispatches
                            // through DispatchClickListener with the same error details.
                            UiHelper.showViewSnackbar(
                                view,
                                apiErrorDetail.message,
                                -2, // Snackbar.LENGTH_INDEFINITE
                                SupportLinks.helper.formatResourceStrings(
                                    R.string.err_contact_support,
                                    R.string.def_contact_support,
                                ),
                                DispatchClickListener(
                                    8,
                                    fragment,
                                    apiErrorDetail,
                                ),
                            )
                        }
                    }
                }
            }
        }
        return
    }
}
