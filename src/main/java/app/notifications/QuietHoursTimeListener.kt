/*
 * Handles a time picked for a quiet-hours field of a ListFragment. It stores the hour in the
 * shared Calendar, formats it into the shared timeText ref and writes it uppercased into the
 * target field. A pick for the from field sets fromTime. Any other target sets toTime after
 * checking the span from fromTime. A span over 12 hours raises an alert, disables the fragment's
 * button and leaves the field unchanged.
 */
package app.notifications

import com.pelnelio.scm.R

import android.app.TimePickerDialog
import android.widget.TimePicker
import app.font.FormField
import app.util.UiHelper
import com.pelnelio.scm.application.widget.SCMButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class QuietHoursTimeListener(
    private val fragment: ListFragment,
    private val calendar: Calendar,
    private val timeText: Ref.ObjectRef<String>,
    private val textTarget: FormField?,
) : TimePickerDialog.OnTimeSetListener {

    override fun onTimeSet(timePicker: TimePicker, hour: Int, min: Int) {
        val picker = timePicker
        // A picker that is not on screen changes no state, and the field is only rewritten from
        // timeText.
        if (picker.isShown()) {
            fragment.binding!!.buttons.button.isEnabled = true
            // Field 11 is Calendar.HOUR_OF_DAY and 12 is Calendar.MINUTE, so the stored time falls
            // on the hour.
            calendar.set(11, hour)
            calendar.set(12, 0)
            val date = calendar.time
            val hhmmFormat = SimpleDateFormat("h:mm aa", Locale.getDefault())
            timeText.element = hhmmFormat.format(date)
            if (textTarget == fragment.fromField) {
                fragment.fromTime = calendar
            } else {
                val fromTime = fragment.fromTime
                if (fromTime != null) {
                    val endTime = calendar.timeInMillis
                    // The difference in seconds is truncated to whole hours, and a negative count
                    // wraps by adding 24. From 10 PM to 6 AM on the same date gives -16, then 8
                    // hours, which passes. From 8 AM to 11 PM gives 15, which fails.
                    val diff = (endTime - fromTime.timeInMillis) / 1000
                    var hours = (diff / 3600).toInt()
                    if (hours < 0) {
                        hours += 24
                    }
                    // The quiet period may not span more than 12 hours
                    if (abs(hours) > 12) {
                        val title = fragment.formatResourceStrings(R.string.err_invalid_peak_time, R.string.def_invalid_peak_time)
                        UiHelper.showAlertDialog(
                            title,
                            fragment.requireActivity(),
                            null,
                            false,
                            0,
                            fragment.formatResourceStrings(R.string.acc_pro_gr_err_ok, R.string.def_ok),
                            null,
                            fragment.formatResourceStrings(R.string.err_cancel, R.string.def_cancel),
                            null,
                            false,
                            0,
                            null,
                            null,
                        )
                        fragment.binding!!.buttons.button.isEnabled = false
                        return
                    }
                }
                fragment.toTime = calendar
                fragment.binding!!.buttons.button.isEnabled = true
            }
        }
        textTarget?.setDisplayedText((timeText.element ?: "").uppercase(Locale.getDefault()))
    }
}
