/*
 * Routes the quiet-hours buttons on a ListFragment by actionType. Type 0 picks the start date and
 * type 1 picks the end date. Type 2 opens a FormValidator seeded with the start date value, with a
 * QuietHoursSaveListener attached. Any other value records the cancellation through updateFilter
 * and resets the fields.
 */
package app.notifications

import android.view.View
import app.common.FormValidator
import app.notifications.QuietHoursSaveListener
import app.callback3.ContactValue

class QuietHoursClickListener(val fragment: ListFragment, val actionType: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (actionType) {
            0 -> {
                val b = fragment
                b.pickDate(b.startDateField, b.startDate)
                return
            }
            1 -> {
                val b = fragment
                b.pickDate(b.endDateField, b.endDate)
                return
            }
            2 -> {
                fragment.let {
                    val context = fragment.context
                    // With no context, for example after detach, nothing is shown. startDateField
                    // must be set here, or the non-null assertion throws.
                    if (context != null) {
                        val dialogBuilder = FormValidator(context)
                        dialogBuilder.listener = QuietHoursSaveListener(it, 17)
                        dialogBuilder.show(arrayOfNulls<ContactValue>(1).apply {
                            this[0] = it.startDateField!!.value
                        })
                    }
                }
                return
            }
            else -> {
                val b = fragment
                b.updateFilter("", "Set quiet hours has been cancelled")
                b.resetFields()
                return
            }
        }
    }
}
