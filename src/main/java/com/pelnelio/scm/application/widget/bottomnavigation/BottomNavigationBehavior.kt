/*
 * Slides a view down out of sight as content scrolls down and back up as it scrolls up, and
 * anchors snackbars to its top. layoutDependsOn serves only as a hook: it re-anchors any snackbar
 * but returns false, so no dependent-view callbacks follow.
 */
package com.pelnelio.scm.application.widget.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.snackbar.Snackbar

class BottomNavigationBehavior<V : View>(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<V>() {

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: V,
        dependency: View
    ): Boolean {
        if (dependency is Snackbar.SnackbarLayout && dependency.layoutParams is CoordinatorLayout.LayoutParams) {
            val lp = dependency.layoutParams as CoordinatorLayout.LayoutParams
            lp.anchorId = child.id
            lp.anchorGravity = Gravity.TOP
            lp.gravity = Gravity.TOP
            dependency.setLayoutParams(lp)
        }
        return false
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // A positive dy hides the view and a negative dy reveals it. For example, with height 56,
        // translation 50 and dy 20, min(56, 70) gives 56. Nothing is written to consumed, so the
        // scrolling view still gets the full distance.
        child.translationY = Math.max(0f, Math.min(child.height.toFloat(), child.translationY + dy))
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Axes is compared with ==, so only a purely vertical scroll is accepted.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {

    }
}
