/*
 * Sizes a ViewPager's height to the page the caller assigns to contentView. Each measure pass
 * measures that page at its natural height and clamps the result between minimumHeight and
 * maxHeight. The new height is then applied at once or reached through PagerHeightAnimation. While
 * the animation runs, the listener keeps animating set, and measure passes use the parent's spec.
 * Without a contentView the pager measures to zero height.
 */
package com.pelnelio.scm.application.widget.wrapping_viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.Interpolator
import androidx.viewpager.widget.ViewPager
import com.pelnelio.scm.R
import app.ui.tasks.PagerHeightAnimation
import resources.ResourceUtils

class WrappingViewPager(
    context: Context?,
    attrs: AttributeSet?
) : ViewPager(context!!, attrs), Animation.AnimationListener {

    var contentView: View? = null
    private var animating = false
    private val wrapAnimation = PagerHeightAnimation(this)
    private var animationDuration = 100L
    private var maxHeight = 200

    init {
        wrapAnimation.setAnimationListener(this)
        // The starting value of 200 is replaced by the dimension resource at construction.
        maxHeight = ResourceUtils.getDimen(R.dimen.ex_sew_scm_100_dp).toInt()
    }

    fun setAnimationDuration(duration: Long) {
        animationDuration = duration
    }

    fun setAnimationInterpolator(interpolator: Interpolator?) {
        wrapAnimation.interpolator = interpolator
    }

    override fun onAnimationEnd(animation: Animation) {
        animating = false
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
        animating = true
    }

    override fun onDetachedFromWindow() {
        // Drops the page reference on detach, so later measure passes give zero height until a new
        // contentView is set.
        contentView = null
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        val view = contentView
        if (!animating && view != null) {
            view.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                    MeasureSpec.UNSPECIFIED,
                    MeasureSpec.UNSPECIFIED
                )
            )
            var measuredHeight = contentView!!.measuredHeight

            // For example, a page measuring 500 px with a maxHeight of 300 px becomes 300 px, and
            // a page shorter than minimumHeight is raised to it.
            if (measuredHeight < minimumHeight) {
                measuredHeight = minimumHeight
            } else if (measuredHeight > maxHeight) {
                measuredHeight = maxHeight
            }

            val newHeightSpec =
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
            // A layout-params height of 0, or an unchanged spec, applies the size directly with no
            // animation.
            if (layoutParams.height == 0 || heightSpec == newHeightSpec) {
                heightSpec = newHeightSpec
            } else {
                // Animate from the current height to the page's height instead of jumping
                val currentHeight: Int = layoutParams.height
                wrapAnimation.targetHeight = measuredHeight
                wrapAnimation.startHeight = currentHeight
                // For example, going from 120 px to 300 px gives a heightDelta of 180.
                wrapAnimation.heightDelta = measuredHeight - currentHeight
                wrapAnimation.duration = animationDuration
                startAnimation(wrapAnimation)
                // Set here as well as in onAnimationStart, so a measure pass before the start
                // callback skips this branch.
                animating = true
            }
        } else if (contentView == null) {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY)
        }

        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
