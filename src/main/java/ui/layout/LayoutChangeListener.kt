/*
 * Reacts to a view's layout changes, choosing the action by kind.
 */
package ui.layout

import android.view.View
import app.help.TaskRunnable
import com.google.android.material.carousel.CarouselLayoutManager
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView

// kind 0: carousel size listener, any other kind: bottom navigation relayout
class LayoutChangeListener(
    val target: Any,
    val kind: Int
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if target is not a CarouselLayoutManager.
                val manager = target as CarouselLayoutManager
                // Layout passes with identical bounds are ignored. For example, right changing
                // from 100 to 120 posts the task, while a relayout at 0,0,100,50 again does
                // nothing.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    // Posting runs the task after the current layout pass instead of inside it.
                    view.post(TaskRunnable(manager, 13))
                }
            }

            else -> {
                val nav = target as SCMBottomNavigationView
                // This branch runs on every layout callback, even when the bounds are unchanged.
                nav.updateCellWidths()
            }
        }
    }

}
