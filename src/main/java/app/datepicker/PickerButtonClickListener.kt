/*
 * Writes the dialog's chosen month and year into its target payment form on confirm, and closes
 * the dialog on either button.
 */
package app.datepicker

import android.view.View
import app.util.formatExpiryDate
import app.util.formatMonthYear

// Handles the confirm (0) and cancel (1) buttons of the dialog
class PickerButtonClickListener(
    private val dialog: MonthYearPickerDialog,
    private val which: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (which) {
            0 -> {
                val target = dialog.target
                if (target != null) {
                    val controller = dialog.controller
                    val selectedDate = controller.selectedDate!!
                    val year = selectedDate[1]
                    val month = selectedDate[2]
                    // year and month come straight from Calendar, so the month passed to
                    // formatMonthYear and later stored in expiryMonth is 0-based.
                    val displayedText = formatMonthYear(year, month, "MM/yyyy")
                    target.expiryDateField?.setDisplayedText(displayedText)
                    val paymentMethod = target.paymentMethod
                    if (paymentMethod != null) {
                        paymentMethod.expiryDate = formatExpiryDate(formatMonthYear(year, month, "yyyyMM"))
                    }
                    target.expiryMonth = month
                    target.expiryYear = year
                }
                // Both branches close through cancel(), so any cancel listener on the dialog also
                // runs after a confirmed choice; a null target only skips the writes.
                dialog.cancel()
            }
            else -> dialog.cancel()
        }
    }
}
