/*
 * Keeps a view lifted above a showing snackbar. CoordinatorLayout calls onDependentViewChanged as
 * the snackbar moves, and the view's translationY follows it; removal of the snackbar resets the
 * translation to 0.
 */
package com.pelnelio.scm.application.widget.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar

class BottomNavigationFABBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>() {

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is Snackbar.SnackbarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        var changed = false
        if (dependency is Snackbar.SnackbarLayout) {
            val currentTranslation = child.translationY
            // For example, a snackbar of height 48 at translation 0 gives -48, and one sliding in
            // from translation 48 gives 0, so the view tracks the animation.
            val newTranslation = (dependency as Snackbar.SnackbarLayout).translationY - dependency.getHeight()
            child.translationY = newTranslation
            // Tells CoordinatorLayout whether the child actually moved.
            changed = currentTranslation != newTranslation
        }
        return changed
    }

    override fun onDependentViewRemoved(parent: CoordinatorLayout, child: View, dependency: View) {
        child.translationY = 0f
    }
}
