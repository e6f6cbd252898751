package app.util

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import app.form2.DropdownHelper

/**
 * Mode 0: stops the parent from intercepting touch events while the target EditText has focus.
 * Any other mode: toggles the target [DropdownHelper]'s dropdown when a touch ends.
 */
class NestedScrollTouchListener(private val target: Any, private val mode: Int) : View.OnTouchListener {

    override fun onTouch(_view: View, event: MotionEvent?): Boolean {
        when (mode) {
            0 -> {
                val editText = target as EditText
                if (editText.hasFocus()) {
                    // Keeps the parent from stealing the touch so the focused field can scroll its
                    // own text.
                    _view.parent.requestDisallowInterceptTouchEvent(true)
                    return when (event?.action?.and(MotionEvent.ACTION_MASK)) {
                        // Scroll events give interception back to the parent.
                        MotionEvent.ACTION_SCROLL -> {
                            _view.parent.requestDisallowInterceptTouchEvent(false)
                            true
                        }

                        else -> false
                    }
                }

                return false
            }

            else -> {
                val helper = target as DropdownHelper
                if (event?.action == MotionEvent.ACTION_UP) {
                    val elapsed = System.currentTimeMillis() - helper.dropdownActivatedAt
                    // An ACTION_UP arriving within 300 ms of the last toggle keeps dropdownDirty
                    // set; otherwise it is cleared before the toggle.
                    if (elapsed !in 0L..300L) {
                        helper.dropdownDirty = false
                    }
                    helper.toggleDropdown()
                    helper.dropdownDirty = true
                    // The time of this toggle is stored for the next touch to compare against.
                    helper.dropdownActivatedAt = System.currentTimeMillis()
                }
                // Returns false so the view still runs its normal click handling.
                return false
            }
        }
    }

}
