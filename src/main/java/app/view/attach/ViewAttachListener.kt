package app.view.attach

import android.view.View
import androidx.core.view.ViewCompat

/**
 * Requests an insets pass once the view is attached. In any mode other than 0 the listener
 * unregisters itself from the view first.
 */
class ViewAttachListener(@JvmField val mode: Int) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        when (mode) {
            // Mode 0 stays registered, so every attach of the view requests another insets pass.
            0 -> {
                ViewCompat.requestApplyInsets(view)
            }
            else -> {
                // Removing the listener before the insets request makes this a one-shot callback
                // for nonzero modes; later attaches of the same view do not reach it again.
                view.removeOnAttachStateChangeListener(this)
                ViewCompat.requestApplyInsets(view)
            }
        }
    }

    /**
     * Both branches do nothing, so detaching never changes listener registration.
     */
    override fun onViewDetachedFromWindow(view: View) = when (mode) {
        0 -> ignoreView(view)
        else -> ignoreView(view)
    }

    private fun ignoreView(view: View) {}
}
