/*
 * Animates a `WrappingViewPager`'s height by writing its layout height on each frame.
 * `startHeight`, `heightDelta` and `targetHeight` must be set before the animation starts.
 */
package app.ui.tasks

import android.view.animation.Animation
import android.view.animation.Transformation
import com.pelnelio.scm.application.widget.wrapping_viewpager.WrappingViewPager

class PagerHeightAnimation(
    val viewPager: WrappingViewPager
) : Animation() {
    var targetHeight: Int = 0
    var startHeight: Int = 0
    var heightDelta: Int = 0

    public override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (interpolatedTime >= 1f) {
            viewPager.layoutParams.height = targetHeight
        } else {
            // The animation moves linearly from `startHeight`. For example, start 200, delta 100
            // and time 0.5 give 250. The last frame snaps to `targetHeight`, so truncation cannot
            // leave it off.
            val newHeight = startHeight + (heightDelta * interpolatedTime).toInt()
            viewPager.layoutParams.height = newHeight
        }
        viewPager.requestLayout()
    }

    /**
     * Reporting a bounds change tells the framework that the view's size changes during the
     * animation.
     */
    override fun willChangeBounds(): Boolean {
        return true
    }
}
