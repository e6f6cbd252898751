/*
 * Extends the Material bottom sheet behavior so that a touch outside the expanded sheet is
 * reported, and so that dragging can be switched off. On each down touch while the sheet is
 * expanded, it checks the touch against the sheet's on-screen bounds and calls collapseSheet on
 * outsideTouchListener when the touch falls outside. The autoCloseEnabled flag gates every touch
 * and nested-scroll override. When the flag is false, each override skips the parent behavior and
 * reports the event as not handled. The outside-touch check runs before that gate, so it still
 * fires when the flag is false.
 */
package com.pelnelio.scm.application.widget.bottomnavigation

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.navigation.ErrorCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A BottomSheetBehavior that reports touches outside the expanded sheet
 * and whose touch and scroll handling can be switched off.
 */
class AutoCloseBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet) : BottomSheetBehavior<V>(context, attrs) {

    /**
     * Receives collapseSheet when a down touch lands outside the expanded sheet; while null, such
     * touches are ignored.
     */
    var outsideTouchListener:ErrorCallback? = null
    var autoCloseEnabled: Boolean = true


    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // Only a finger-down counts, so one gesture reports at most once, and only while the sheet
        // is fully expanded.
        if (event.action == MotionEvent.ACTION_DOWN && state == BottomSheetBehavior.STATE_EXPANDED) {
            val outRect = Rect ()
            // The global visible rect is in screen coordinates, matching rawX and rawY rather than
            // view-relative x and y. For example, with the sheet visible from y 800 to 1920, a
            // touch at rawY 400 fails contains and the listener is called.
            child.getGlobalVisibleRect(outRect)
            if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                outsideTouchListener?.collapseSheet()
            }
        }

        // Returning false means the behavior never intercepts, so the events pass on to the views
        // under it.
        return if (autoCloseEnabled) super.onInterceptTouchEvent(parent, child, event) else false
    }

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: V, target: View, velocityX: Float, velocityY: Float): Boolean {
        return if (autoCloseEnabled) super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY) else false
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (autoCloseEnabled) super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Refusing here means CoordinatorLayout does not send the later pre-scroll and stop calls
        // for that gesture to this behavior.
        return if (autoCloseEnabled) super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type) else false
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        if (autoCloseEnabled) super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return if (autoCloseEnabled) super.onTouchEvent(parent, child, event) else false
    }
}
