/*
 * Builds an AlertDialog whose custom view holds a month wheel, a year wheel and two buttons, all
 * driven by one DatePickerController. The constructor fills the controller's calendars and labels
 * and wires both wheels to a shared PickerValueListener. It then applies wide bounds and the
 * caller's year and month, and finally narrows the bounds to the current time through ten years
 * ahead. The buttons hand the dialog to PickerButtonClickListener, which reads
 * controller.selectedDate and writes it into target. The selected year and month survive
 * recreation through the saved-state Bundle.
 */
package app.datepicker

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import androidx.fragment.app.P_2
import app.util.SupportLinks
import payment.method.ui.AddPaymentMethodFragment
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale
import com.pelnelio.scm.R

class MonthYearPickerDialog(
    context: P_2,
    val target: AddPaymentMethodFragment?,
    yearInt: Int,
    monthInt: Int
) : AlertDialog(
    /* context= */ context,
    /* themeResId= */ 0
), DialogInterface.OnClickListener, OnDateChangedListener {
    val controller: DatePickerController = DatePickerController()

    init {
        val context: Context = getContext()
        SupportLinks.getLanguageCode()
        val layoutResourceId = 2131558751
        val dialogView: View = LayoutInflater.from(context).inflate(layoutResourceId, null)
        // The month_year_picker_button_2 view gets code 0 and the other button code 1;
        // PickerButtonClickListener branches on that code.
        dialogView.findViewById<Button>(R.id.month_year_picker_button_2)!!.setOnClickListener(PickerButtonClickListener(this, 0))
        dialogView.findViewById<Button>(R.id.month_year_picker_button)!!.setOnClickListener(PickerButtonClickListener(this, 1))
        setView(dialogView)
        val locale = Locale.getDefault()
        if (locale != controller.locale) {
            controller.locale = locale
        }
        // The controller fields are still null here, so each call returns a fresh calendar set to
        // the current instant in the default locale.
        controller.tempCalendar = DatePickerController.createCalendar(controller.tempCalendar, locale)
        controller.minDate = DatePickerController.createCalendar(controller.minDate, locale)
        controller.maxDate = DatePickerController.createCalendar(controller.maxDate, locale)
        controller.selectedDate = DatePickerController.createCalendar(controller.selectedDate, locale)
        // One past the highest month index, which is 12 for a Gregorian calendar.
        controller.monthCount = controller.tempCalendar!!.getActualMaximum(2) + 1
        controller.shortMonths = DateFormatSymbols().getShortMonths()
        // Locales with numeric short month names get plain month numbers
        if (controller.shortMonths?.get(0)!![0].isDigit()) {
            val monthCount = controller.monthCount
            controller.shortMonths = arrayOfNulls(monthCount)
            for (index in 0 until monthCount) {
                controller.shortMonths!![index] = String.format("%d", index + 1)
            }
        }
        val pickerValueListener = PickerValueListener(controller = controller)
        val monthPicker = dialogView.findViewById<View>(2131363085) as NumberPicker
        controller.monthPicker = monthPicker
        monthPicker.minValue = 0
        monthPicker.maxValue = controller.monthCount - 1
        monthPicker.displayedValues = controller.shortMonths!!
        monthPicker.setOnLongPressUpdateInterval(200L)
        monthPicker.setOnValueChangedListener(pickerValueListener)
        val yearPicker = dialogView.findViewById<View>(2131364159) as NumberPicker
        controller.yearPicker = yearPicker
        yearPicker.setOnLongPressUpdateInterval(100L)
        yearPicker.setOnValueChangedListener(pickerValueListener)
        val tempCalendar = controller.tempCalendar!!
        // clear() resets every field first, so the bounds 1900-01-01 and 2100-12-31 carry a time
        // of midnight.
        tempCalendar.clear()
        tempCalendar[1900, 0] = 1
        controller.setMinDate(tempCalendar.timeInMillis)
        tempCalendar.clear()
        tempCalendar[2100, 11] = 31
        controller.setMaxDate(tempCalendar.timeInMillis)
        // The selection starts at the current instant, clamped into those bounds, while listener
        // stays null.
        val selectedDate = controller.selectedDate!!
        selectedDate.setTimeInMillis(System.currentTimeMillis())
        controller.setYearMonth(selectedDate[1], selectedDate[2])
        controller.updatePickers()
        controller.listener = null
        val viewContext: Context = dialogView.context
        val outValue = TypedValue()
        val theme = viewContext.theme
        val textColorSecondary = 2130969815
        theme.resolveAttribute(textColorSecondary, outValue, true)
        val type = outValue.type
        val type2 = 28
        val type3 = 31
        val tv_await_str = outValue.data
        // The resolved attribute is used as the text colour only when its type lies in 28..31; any
        // other type gives -1.
        val tv_await: Int = if (type2 <= type && type <= type3) {
            tv_await_str
        } else {
            -1
        }
        // monthInt is 0-based like Calendar.MONTH, and the caller's values are clamped into the
        // wide bounds set above.
        controller.setYearMonth(yearInt, monthInt)
        controller.updatePickers()
        controller.listener = this
        monthPicker.setTextColor(tv_await)
        yearPicker.setTextColor(tv_await)
        val currentDate = Calendar.getInstance()
        val minDateTemp = currentDate.timeInMillis
        // The final bounds run from 100 ms before now to ten years ahead. Both years differ from
        // 1900 and 2100, so both calls are accepted. A caller month earlier than now is pulled up
        // to the new minimum, and because selectedDate then equals minDate, the month wheel starts
        // at the current month.
        controller.setMinDate(minDateTemp - 100)
        currentDate.add(1, 10)
        controller.setMaxDate(currentDate.timeInMillis)
    }

    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 for a missing key, and setYearMonth still clamps the restored values
        // into the current bounds.
        val year = savedInstanceState.getInt("year")
        val month = savedInstanceState.getInt("month")
        controller.setYearMonth(year, month)
        controller.updatePickers()
        controller.listener = this
    }

    override fun onSaveInstanceState(): Bundle {
        val onSaveInstanceState: Bundle = super.onSaveInstanceState()
        // The month is stored 0-based, matching what onRestoreInstanceState passes back to
        // setYearMonth.
        onSaveInstanceState.putInt("year", controller.selectedDate!![1])
        onSaveInstanceState.putInt("month", controller.selectedDate!![2])
        return onSaveInstanceState
    }
}
