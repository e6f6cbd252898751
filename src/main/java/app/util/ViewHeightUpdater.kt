/*
 * Fits a ViewPager2's height to one item view. When run, it measures the view at its current width
 * with unbounded height, then sets the pager's layout height to that measured height.
 */
package app.util

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class ViewHeightUpdater(val view: View, val pager: ViewPager2, action: Int) : Runnable {

    /**
     * The lambda is picked once at construction. Both branches measure and resize the same way, so
     * action does not change the result.
     */
    val callback: () -> Unit = when (action) {
        0 -> {
            {
                // Adjust the pager height
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // Reassigning layoutParams requests a new layout; this check skips that when the
                // height already matches.
                if (pager.layoutParams.height != view.measuredHeight) {
                    val lp = pager.layoutParams
                    lp.height = view.measuredHeight
                    pager.layoutParams = lp
                }
            }
        }
        else -> {
            {
                // Adjust the pager height
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                if (pager.layoutParams.height != view.measuredHeight) {
                    val lp = pager.layoutParams
                    lp.height = view.measuredHeight
                    pager.layoutParams = lp
                }
            }
        }
    }

    override fun run() {
        callback()
    }

}
