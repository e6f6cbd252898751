package com.google.android.material.behavior

import android.view.View
import androidx.customview.widget.ViewDragHelper

// The members of material's SwipeDismissBehavior under the names the app's settle runnable
// (app.ui.behavior.MultiRunnable mode 0) reads: its drag helper (a package-private field, hence
// this file's package) and its dismiss listener.

/** The behavior's drag helper (null until it first handles a touch). */
val SwipeDismissBehavior<*>.a: ViewDragHelper?
    get() = viewDragHelper

/** The behavior's dismiss listener. */
val SwipeDismissBehavior<*>.b: SwipeDismissBehavior.OnDismissListener?
    get() = listener

/** Tells the listener that [view] was swiped away. */
fun SwipeDismissBehavior.OnDismissListener.hideView(view: View) = onDismiss(view)
