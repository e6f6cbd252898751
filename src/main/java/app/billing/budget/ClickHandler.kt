/*
 * Handles clicks on the budget billing confirmation sheet, with the action chosen by the integer
 * id given at construction: 0 logs a cancellation and dismisses the sheet, 1 starts confirmation,
 * and any other id only dismisses it.
 */
package app.billing.budget

import android.view.View
import app.base.BaseBottomSheetDialogFragment
import app.util.SessionManager

class ClickHandler : View.OnClickListener {
    val fragment: BudgetBillingConfirmFragment
    val id: Int
    constructor(fragment: BudgetBillingConfirmFragment, id: Int) { this.fragment = fragment; this.id = id; }

    // Runs the action selected by the id given at construction.
    override fun onClick(view: View?) {
        when (id) {
            0 -> {
                BaseBottomSheetDialogFragment.logAnalyticsEvent(
                    fragment,
                    "Billing",
                    "Budget Billing",
                    "Cancelled budget Billing Enrollment",
                    "Cancel Budget Billing Enrollment",
                    SessionManager.generateSessionId(),
                    1
                )
                // Dismissal follows the log call, so the event is recorded before the sheet
                // closes.
                fragment.dismiss()
                return
            }
            1 -> {
                fragment.onConfirmClicked()
                return
            }
            else -> {
                // The failure alert uses id 2, which lands here.
                fragment.dismiss()
                return
            }
        }
    }
}
