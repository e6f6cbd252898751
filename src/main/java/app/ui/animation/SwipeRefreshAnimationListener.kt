/*
 * Handles the end of a SwipeRefreshLayout animation in one of two ways chosen by mode. In mode 0,
 * when the layout's c flag is set, it makes P fully opaque and starts it, and if U is set and b is
 * present it reloads the inbox fragment's current notification type and stops the refresh
 * indicator; when c is clear it calls f. Any other mode builds a 150 ms AttachmentController
 * animation and starts it on J. Start and repeat callbacks do nothing.
 */
package app.ui.animation

import android.view.animation.Animation
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.view.attach.AttachListener
import app.attachment.ui.NotificationInboxFragment
import app.util4.FragmentNotificationBinding

class SwipeRefreshAnimationListener(
    val refreshLayout: SwipeRefreshLayout,
    val mode: Int
) : Animation.AnimationListener {

    private fun onStartDispatch(animation: Animation) = Unit
    private fun onEndDispatch(animation: Animation) = Unit
    private fun onRepeatDispatch(animation: Animation) = Unit
    private fun onCancelDispatch(animation: Animation) = Unit

    override fun onAnimationEnd(animation: Animation) {
        when (mode) {
            0 -> {
                val layout = refreshLayout
                if (layout.c) {
                    layout.P.setAlpha(255)
                    layout.P.start()
                    if (layout.U && layout.b != null) {
                        // Assumes b is an AttachListener holding a NotificationInboxFragment and
                        // its binding; any other listener type throws ClassCastException here.
                        val listener = layout.b as AttachListener
                        val fragment = listener.fragment as NotificationInboxFragment
                        val binding = listener.binding as FragmentNotificationBinding
                        // Resets selectedPosition to -1 and logs the refresh before selecting the
                        // same notification type again.
                        fragment.selectedPosition = -1
                        NotificationInboxFragment.trackEvent(fragment, "Refresh Action", "Refresh is clicked")
                        val notificationType = fragment.selectedNotificationType
                        fragment.selectNotificationType(notificationType)
                        (binding.swipeRefresh as SwipeRefreshLayout).setRefreshing(false)
                    }
                    // Copies J's current top into D once the branch above has run.
                    layout.D = layout.J.top
                } else {
                    layout.f()
                }
            }
            else -> {
                val layout = refreshLayout
                // Stores the new animation in R before starting it, so the layout keeps a handle
                // on the animation J runs.
                val anim = AttachmentController(layout, 1)
                layout.R = anim
                anim.setDuration(150L)
                val circleView = layout.J
                // Detaches J's listener and clears any running animation before R starts, so the
                // previous listener is not kept on the view.
                circleView.animationListener = null
                circleView.clearAnimation()
                layout.J.startAnimation(layout.R)
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
        val currentMode = mode
    }

    override fun onAnimationStart(animation: Animation) {
        val currentMode = mode
    }
}
