package app.util

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * Mode 0: stops the parent from intercepting touch events while the target EditText has focus.
 * Other modes leave the touch alone (the dropdown text field's own toggling is material's).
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

            else -> return false
        }
    }

}
