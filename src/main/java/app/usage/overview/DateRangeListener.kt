/*
 * Reacts to a preset choice on the usage overview screen. When event is 0, it flags a pending
 * refresh and sets the selected date from the preset. Any other event clears the flag and moves
 * the calendar to yesterday.
 */
package app.usage.overview

import com.pelnelio.scm.R

import app.usage.PresetListener
import app.util.addMonths
import java.util.Calendar
import java.util.Date

class DateRangeListener(val fragment: UsageOverviewFragment, val event: Int) :
    PresetListener {

    override fun onPresetSelected(viewId: Int) {
        if (event == 0) {
            fragment.pendingRefresh = true
            when (viewId) {
                R.id.action_past_week -> {
                    fragment.selectedDate = Date()
                }

                R.id.action_past_month -> {
                    // Moves to the last day of the current month, then addMonths is asked to shift
                    // it by minus twelve.
                    val cal = Calendar.getInstance().apply {
                        set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
                    }
                    fragment.selectedDate = addMonths(cal, -12)
                }
            }
            return
        }

        val calendar = Calendar.getInstance().apply {
            // Yesterday is the date this non-preset path passes to updateCalendar.
            add(Calendar.DATE, -1)
        }
        fragment.pendingRefresh = false

        fragment.updateCalendar(calendar.time)
    }
}
