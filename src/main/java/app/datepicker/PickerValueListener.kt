/*
 * Turns a wheel movement into a new selection. It copies the selected date into the controller's
 * scratch calendar and moves it by the change. It then clamps the result through setYearMonth and
 * refreshes both wheels.
 */
package app.datepicker

import android.widget.NumberPicker

class PickerValueListener(
    private val controller: DatePickerController
) : NumberPicker.OnValueChangeListener {

    override fun onValueChange(
        picker: NumberPicker?,
        oldVal: Int,
        newVal: Int
    ) {
        val tempCalendar = controller.tempCalendar!!
        tempCalendar.setTimeInMillis(controller.selectedDate!!.timeInMillis)
        if (picker == controller.monthPicker) {
            // Wrapping between December and January moves the year as well
            if (oldVal == 11 && newVal == 0) {
                tempCalendar.add(2, 1)
            } else if (oldVal == 0 && newVal == 11) {
                tempCalendar.add(2, -1)
            } else {
                // Example: moving from 3 to 5 adds two months, and add carries into the year
                // whenever the sum leaves 0..11.
                tempCalendar.add(2, newVal - oldVal)
            }
        } else {
            if (picker != controller.yearPicker) {
                // Only the two wheels registered on the controller are accepted; any other picker
                // is rejected.
                throw IllegalArgumentException()
            }
            tempCalendar[1] = newVal
        }
        controller.setYearMonth(
            tempCalendar[1],
            tempCalendar[2]
        )
        controller.updatePickers()
        val listener = controller.listener
        if (listener != null) {
            controller.selectedDate!![1]
            controller.selectedDate!![2]
        }
    }
}
