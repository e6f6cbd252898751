package adapter.delegates

import android.view.View
import android.view.animation.AlphaAnimation

/** Hides the view with a short fade (the address results list before new results show). */
fun View.fadeOut() {
    if (visibility == View.VISIBLE) startAnimation(AlphaAnimation(1f, 0f).apply { duration = 150 })
    visibility = View.GONE
}
