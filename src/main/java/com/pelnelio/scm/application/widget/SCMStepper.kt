package com.pelnelio.scm.application.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.Fragment
import app.ui.behavior.MultiRunnable

/**
 * The step indicator of a multi-step form: knows the step fragment shown last (FragmentAttachListener
 * kind 0) and holds the state of its animated scroll, which a MultiRunnable of mode 2 drives frame by
 * frame (from scrollStartY by scrollDistance over scrollDuration ms; currentScrollY/previousScrollY are
 * the last two frames' positions).
 */
class SCMStepper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var current: Fragment? = null

    val currFragment: Fragment?
        get() = current

    fun setCurrFragment(fragment: Fragment?) {
        current = fragment
    }

    var scrollRunnable: MultiRunnable? = null
    var scrollStartY: Float = 0f
    var scrollDistance: Float = 0f
    var scrollDuration: Int = 0
    var previousScrollY: Int = 0
    var currentScrollY: Int = 0
    var isScrolling: Boolean = false
}
