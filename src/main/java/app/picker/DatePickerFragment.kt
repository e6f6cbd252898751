package app.picker

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.datepicker.MonthYearPickerDialog
import payment.method.ui.AddPaymentMethodFragment
import java.util.Calendar

/**
 * The card expiry picker: a MonthYearPickerDialog that opens on the "month" / "year" arguments and
 * writes the chosen month and year into [listener]'s expiry field.
 */
class DatePickerFragment : DialogFragment() {
    var listener: AddPaymentMethodFragment? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = Calendar.getInstance()
        val year = arguments?.getInt("year", now.get(Calendar.YEAR)) ?: now.get(Calendar.YEAR)
        val month = arguments?.getInt("month", now.get(Calendar.MONTH)) ?: now.get(Calendar.MONTH)
        return MonthYearPickerDialog(requireActivity(), listener, year, month)
    }
}
