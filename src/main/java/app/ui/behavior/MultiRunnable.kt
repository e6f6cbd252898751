/*
 * Implements one Runnable for three jobs, chosen by the constructor and stored as mode, with host
 * and target holding the objects that job casts to. The pending flag means something different in
 * each mode: the swipe job reads it as a request to hide the view once settling ends, the
 * lifecycle job sets it after its single dispatch, and the stepper job starts a scroll only when
 * it is true. Modes 0 and 2 reschedule themselves on the view until their motion finishes.
 */
package app.ui.behavior

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Scroller
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.behavior.a
import com.google.android.material.behavior.b
import com.google.android.material.behavior.hideView
import com.pelnelio.scm.application.widget.SCMStepper
import app.view2.ViewCompatHelper

// Mode 0 settles a swiped view, mode 1 dispatches a lifecycle event once, mode 2 drives the stepper's scroll.
class MultiRunnable private constructor(
    val mode: Int,
    val host: Any,
    val target: Any
) : Runnable {
    var pending: Boolean = false

    constructor(registry: LifecycleRegistry, event: Lifecycle.Event) : this(1, registry, event)

    constructor(behavior: SwipeDismissBehavior<*>, view: View, pending: Boolean) : this(0, view, behavior) {
        this.pending = pending
    }

    /**
     * Creates its own Scroller with an accelerate-decelerate interpolator and keeps it as host;
     * pending starts false.
     */
    constructor(stepper: SCMStepper) : this(
        2,
        Scroller(stepper.context, AccelerateDecelerateInterpolator()),
        stepper
    )

    override fun run() {
        when (mode) {
            0 -> {
                val behavior = target as SwipeDismissBehavior<*>
                val dragHelper = behavior.a
                val view = host as View
                // While the drag helper still settles, reposts itself for the next animation
                // frame; once settling stops, the view is hidden only if pending was set and a
                // listener b exists.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    val cache = ViewCompatHelper.cache
                    view.postOnAnimation(this)
                } else {
                    if (pending) {
                        val dismissListener = behavior.b
                        if (dismissListener != null) {
                            dismissListener.hideView(view)
                        }
                    }
                }
            }
            1 -> {
                // Dispatches the event at most once; later runs see pending true and do nothing.
                if (!pending) {
                    (host as LifecycleRegistry).handleLifecycleEvent(target as Lifecycle.Event)
                    pending = true
                }
            }
            else -> {
                val stepper = target as SCMStepper
                // Runs only while the stepper still points at this instance, so a runnable that
                // has been replaced stops on its next call.
                if (stepper.scrollRunnable == this) {
                    val scroller = host as Scroller
                    if (pending) {
                        // Start and distance are truncated to Int: a scrollStartY of 10.7 and
                        // scrollDistance of 49.9 give startY 10 and dy 49.
                        scroller.startScroll(
                            0,
                            stepper.scrollStartY.toInt(),
                            0,
                            stepper.scrollDistance.toInt(),
                            stepper.scrollDuration
                        )
                        // Clearing pending makes later frames continue this scroll instead of
                        // restarting it.
                        pending = false
                    }
                    val stillScrolling = scroller.computeScrollOffset()
                    // Keeps the previous Y beside the new one, so the stepper has both positions
                    // for each frame.
                    stepper.previousScrollY = stepper.currentScrollY
                    stepper.currentScrollY = scroller.currY
                    if (stillScrolling) {
                        stepper.invalidate()
                        // Reposts on the view's queue until computeScrollOffset reports the scroll
                        // is finished.
                        stepper.post(this)
                    } else {
                        // On finish, removes queued copies, clears scrollRunnable and isScrolling,
                        // and redraws once more for the final position.
                        stepper.removeCallbacks(this)
                        stepper.scrollRunnable = null
                        stepper.isScrolling = false
                        stepper.invalidate()
                    }
                }
            }
        }
    }
}
