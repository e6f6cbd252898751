package viewcompat

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * The system bar insets of one pass, as a view laid out in [layoutDirection] sees them: the start
 * inset is the left one left-to-right and the right one right-to-left.
 */
class WindowInsets(val insets: WindowInsetsCompat, private val layoutDirection: Int) {
    private val bars get() = insets.getInsets(WindowInsetsCompat.Type.systemBars())

    fun getStartInset(): Int = if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL) bars.right else bars.left

    fun getTopInset(): Int = bars.top

    fun getBottomInset(): Int = bars.bottom
}
