package bill

import android.view.View
import app.base.BaseFragment
import app.util.SessionManager

/**
 * The base of a bill details screen: once its labels are in (FragmentHolder kind 7) the labels are
 * set, the bill is shown and the view is logged; the views and how the bill is drawn are the
 * screen's own.
 */
abstract class BillDetailsFragment : BaseFragment() {
    /** The views of the bill details. */
    interface Binding {
        val tvViewDetailedBill: View
        val tvAccountLabel: View
        val tvServicePeriodLabel: View
        val tvBillDateLabel: View
        val tvAmountDueLabel: View
        val tvPreviousBalanceLabel: View
        val tvDueDateLabel: View
        val tvCurrentChargesLabel: View
        val tvPaymentsLabel: View
        val tvTotalLabel: View
        val container: View
    }

    abstract val binding: Binding?

    abstract fun setupViews()

    abstract fun renderBill()

    /** The "view detailed bill" link: opens the bill's document. */
    abstract fun openDetailedBill()

    companion object {
        /** Logs that the bill details were viewed. */
        @JvmStatic
        fun trackBillView(fragment: BillDetailsFragment) =
            fragment.trackEvent("Billing", "Bill Details", "View Bill Details", "Viewed bill details", SessionManager.generateSessionId())
    }
}
