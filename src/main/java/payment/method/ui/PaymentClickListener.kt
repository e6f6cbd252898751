/*
 * Handles clicks on AddPaymentMethodFragment's controls, with the variant fixed at construction
 * choosing the action. The actions are: open a searchable state chooser, open a month-and-year
 * date picker, cancel and go back, show a message dialog, or return the saved payment method. The
 * fragment itself is set as the listener for the picker and the message dialog, so their results
 * go to it rather than to this class.
 */
package payment.method.ui

import android.os.Bundle
import android.view.View
import com.pelnelio.scm.module.payment_method.view.NewPaymentMethodActivity
import app.payment.PaymentConstants
import app.picker.DatePickerFragment
import chooser.ui.ItemSelectionBuilder2
import chooser.ui.MessageDialogBuilder
import java.util.Calendar
import java.util.Locale

class PaymentClickListener(
    private val owner: AddPaymentMethodFragment,
    private val variant: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val fragment = owner
        when (variant) {
            0 -> {
                val itemSelectionBuilder = ItemSelectionBuilder2()
                itemSelectionBuilder.pageTitle = fragment.formatResourceStrings(2131955217, 2131955218)
                itemSelectionBuilder.searchEnabled = true
                itemSelectionBuilder.searchHint = fragment.formatResourceStrings(2131952356, 2131952357)
                // The chooser is filled from fragment.items with scmState preselected, so its
                // entries come from the list loaded by BankPaymentStateHandler variant 0.
                ItemSelectionBuilder2.configureWithSelection(itemSelectionBuilder, fragment.items, fragment.lifecycleObserver, fragment.scmState, 8)
                itemSelectionBuilder.showSubtitle = false
                itemSelectionBuilder.show(fragment.getChildFragmentManager())
            }

            1 -> {
                // The picker opens on the current month and year. Its range runs from the click
                // time to month 11 (December) of the year ten years later, keeping the current day
                // and time of day.
                val calendar = Calendar.getInstance(Locale.getDefault())
                val calendar3 = Calendar.getInstance()
                val timeInMillis = calendar3.timeInMillis
                calendar3.add(Calendar.YEAR, 10)
                calendar3.set(Calendar.MONTH, 11)
                val timeInMillis2 = calendar3.timeInMillis
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val datePickerFragment = DatePickerFragment()
                val bundle = Bundle()
                bundle.putInt("month", month)
                bundle.putInt("year", year)
                bundle.putLong("min_date", timeInMillis)
                bundle.putLong("max_date", timeInMillis2)
                datePickerFragment.setArguments(bundle)
                datePickerFragment.listener = fragment
                datePickerFragment.show(fragment.getChildFragmentManager(), null)
            }

            2 -> {
                // For any action other than 1, a cancellation message is sent before leaving. The
                // back press goes through actionListener cast to NewPaymentMethodActivity: it is
                // skipped when actionListener is null, and a listener of another type throws
                // ClassCastException.
                if (PaymentConstants.getAction(fragment.getArguments()) != 1) {
                    fragment.showAccountMessage("", 1, "Add Payment Method has been cancelled")
                }
                (fragment.actionListener as NewPaymentMethodActivity?)?.onBackPressed()
            }

            3 -> {
                val dialogBuilder = MessageDialogBuilder()
                dialogBuilder.setListener(fragment)
                dialogBuilder.title = fragment.formatResourceStrings(2131955173, 2131955174)
                dialogBuilder.show(fragment.getChildFragmentManager())
            }

            4 -> {
                // Variant 4 is the success dialog's button. It hands paymentMethod back, and the
                // !! throws if paymentMethod is null.
                fragment.returnPaymentMethod(fragment.paymentMethod!!)
            }

            else -> {
                // Every other variant, including the 5 used by BankPaymentStateHandler variant 3,
                // does the same.
                fragment.returnPaymentMethod(fragment.paymentMethod!!)
            }
        }
    }
}
