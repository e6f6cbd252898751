/*
 * Turns a radio selection into an effect chosen by the action code given at construction: 0
 * ignores it, 1 animates the SegmentedGroup passed as target and passes the change on, and any
 * other code sets a rating on the FeedbackFragment passed as target.
 */
package app.chart

import android.widget.RadioGroup
import app.dialog.FeedbackFragment
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SegmentedGroup

class SelectionChangeListener(val target: Any, val action: Int) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when(action) {
            0 -> {
                    // Nothing to do for this group
            }
            1 -> {
                        val segmentedGroup = target as SegmentedGroup
                        // Starts the newly checked button's 200 ms drawable transition; the !!
                        // throws if no drawable is stored under checkedId.
                        segmentedGroup.transitionDrawables!![checkedId]!!.reverseTransition(200)
                        // A selectedIndex of 0 is treated as having no earlier selection to
                        // reverse.
                        if (segmentedGroup.selectedIndex != 0) segmentedGroup.transitionDrawables!![segmentedGroup.selectedIndex]?.reverseTransition(200)
                        segmentedGroup.selectedIndex = checkedId
                        // The group's own listener runs only after selectedIndex already holds the
                        // new id.
                        segmentedGroup.checkedChangeListener?.onCheckedChanged(group, checkedId)
            }
            else -> {
                val fragment = target as FeedbackFragment

                // Any other checked id leaves the rating unchanged.
                when(checkedId) {
                    R.id.feedback_scm_radio_button -> { fragment.rating = 1 }
                    R.id.feedback_scm_radio_button_2 -> { fragment.rating = 2 }
                }
            }
        }
    }
}
