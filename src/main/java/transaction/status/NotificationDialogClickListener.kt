/*
 * Handles clicks from a prompt shown over a TransactionStatusSheet, and the integer given at
 * construction picks the action. With 0 it hands the click to the sheet's controller, creating the
 * controller first if there is none. With 1 or 2 it closes the sheet and then acts on the
 * tracker's target, cast to ReportOutageFragment2. Any other value only closes the sheet.
 */
package transaction.status

import android.os.Bundle
import android.view.View
import app.outage.ReportOutageFragment2
import app.util.SessionManager
import app.util.UiHelper
import app.util5.SelectedAccountHolder

class NotificationDialogClickListener(private val sheet: TransactionStatusSheet, private val i: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (i) {
            0 -> {
                if (sheet.sheetController == null) {
                    sheet.initSheetController()
                }
                // The controller is read again after initSheetController, and it is still
                // null-checked before use.
                val sheetController = sheet.sheetController
                if (sheetController != null) {
                    sheetController.notifyError()
                }
            }
            1 -> {
                sheet.dismissSheet(false, false)
                // The sheet is already closed at this point, so when there is no tracker the click
                // does nothing more.
                val dispatchAdapter = sheet.tracker
                if (dispatchAdapter != null) {
                    // The cast throws ClassCastException if the tracker's target is any other
                    // type.
                    val requireActivity = (dispatchAdapter.target as ReportOutageFragment2).activity
                    if (requireActivity != null) {
                        requireActivity.finish()
                    }
                }
            }
            2 -> {
                sheet.dismissSheet(false, false)
                val dispatchAdapter2 = sheet.tracker
                if (dispatchAdapter2 != null) {
                    val isLoggedIn = SessionManager.isLoggedIn
                    val outageFragment = dispatchAdapter2.target as ReportOutageFragment2
                    // A logged-out user is sent to login and the current activity stays open. A
                    // logged-in user has that activity finished and then opens the notification
                    // preferences screen, with the category extra set to OutageAndGasLeaks.
                    if (!isLoggedIn) {
                        UiHelper.navigateToLoginDefault(outageFragment.requireActivity(), false)
                    } else {
                        val requireActivity3 = outageFragment.activity
                        if (requireActivity3 != null) {
                            requireActivity3.finish()
                        }
                        outageFragment.startActivity(
                            SelectedAccountHolder.createIntent(
                                outageFragment.requireContext(),
                                "NOTIFICATION_PREFF",
                                Bundle().apply {
                                    putString("com.pelnelio.scm.PREFERENCE_CATEGORY", "OutageAndGasLeaks")
                                }
                            ))
                    }
                }
            }
            else -> {
                sheet.dismissSheet(false, false)
            }
        }
    }
}
