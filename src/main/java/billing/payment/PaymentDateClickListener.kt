package billing.payment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppUtils
import app.util.DateUtils
import app.util.UiHelper
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Handles user interactions (button and layout clicks) for the payment
 * date dialog.
 *
 * @param action Identifies which UI element was clicked: 0 for the save
 * button, 1 for the today layout, 2 for the other date layout; any other
 * value resets the selection to today.
 */
class PaymentDateClickListener(
    private val fragment: PaymentDateDialogFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The action code is fixed when the listener is created, one instance per clicked view.
        when (action) {
            0 -> handleSaveClicked()
            1 -> {
                // Reselecting the already active option does nothing, so the calendar is not
                // reset.
                if (fragment.selectionType != PaymentDateDialogFragment.SELECTION_TYPE_TODAY) {
                    fragment.selectionType = PaymentDateDialogFragment.SELECTION_TYPE_TODAY
                    fragment.updateSelection()
                }
            }
            2 -> {
                if (fragment.selectionType != PaymentDateDialogFragment.SELECTION_TYPE_OTHER_DATE) {
                    fragment.selectionType = PaymentDateDialogFragment.SELECTION_TYPE_OTHER_DATE
                    fragment.updateSelection()
                }
            }
            else -> {
                // Any other code, such as the cancel button, always resets to today and redraws.
                fragment.selectionType = PaymentDateDialogFragment.SELECTION_TYPE_TODAY
                fragment.updateSelection()
            }
        }
    }

    /**
     * Handles the "Save" button click. Closes the dialog and, if a date
     * is selected, hands it to the [MakePaymentFragment] listener and
     * updates its payment date and payment method views; otherwise shows
     * an alert.
     */
    private fun handleSaveClicked() {
        val selectedDate = if (fragment.selectionType ==
            PaymentDateDialogFragment.SELECTION_TYPE_TODAY
        ) {
            fragment.today
        } else {
            // For the other date option the saved date is pendingDate, which may be null; then the
            // alert below is shown and the dialog stays open.
            fragment.pendingDate
        }

        if (selectedDate != null) {
            // The dialog is closed before the parent is updated; the parent views are still
            // changed only when a listener is attached.
            fragment.closeDialog()

            val listener = fragment.listener
            if (listener != null) {
                // Only the other date option marks the payment as scheduled; today always clears
                // the flag.
                val isScheduled = fragment.selectionType ==
                    PaymentDateDialogFragment.SELECTION_TYPE_OTHER_DATE
                listener.paymentDate = selectedDate
                listener.paymentRequest?.isScheduledPayment = isScheduled

                val paymentDateLayout = listener.binding!!.paymentDateLayout
                AppUtils.showView(paymentDateLayout.root as ConstraintLayout)
                val dateText = DateUtils.formatDate(listener.paymentDate, "MMMM dd, yyyy", false)
                (paymentDateLayout.tvPaymentDate as SCMTextView).text = dateText

                // Drops a payment method that does not allow this date
                val paymentMethod = listener.selectedPaymentMethod
                // A method restricted for scheduling is dropped only when the payment is scheduled.
                if (isScheduled && paymentMethod != null && AppUtils.isTrue(paymentMethod.restrictedForScheduling)) {
                    listener.selectedPaymentMethod = null
                }
                // Refreshed after the possible reset so the list reflects the cleared selection.
                listener.refreshPaymentMethods()

                // Adding a new payment method is disabled while the payment is scheduled and
                // enabled again otherwise.
                if (listener.paymentRequest?.isScheduledPayment == true) {
                    val tvAddNewPaymentMethod = listener.binding!!.addPaymentMethod.root as SCMTextView
                    AppUtils.disableView(tvAddNewPaymentMethod)
                } else {
                    val tvAddNewPaymentMethod = listener.binding!!.addPaymentMethod.root as SCMTextView
                    AppUtils.enableView(tvAddNewPaymentMethod)
                }
            }
        } else {
            fragment.activity?.let { ctx ->
                UiHelper.showAlertDialog(
                    "Please select date.",
                    ctx
                )
            }
        }
    }
}
