/*
 * Stand-in for the stepper view of the com.vikas442 stepper library (not served here): a view that
 * shows "step n of m" of a flow whose steps are fragments of a FragmentManager, and follows that
 * manager's back stack. Only the members the app calls.
 */
package com.vikas442.stepper

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import steps.StepNumber

/**
 * Shows the current and the last step; with a FragmentManager attached, the current step follows
 * the back stack (one step per entry, each step being added to it) and currFragment the fragment last resumed.
 */
class Stepper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /** Told each time the current step changes. */
    fun interface OnStepChangedListener {
        fun onStepChanged(step: StepNumber)
    }

    // The setters' JVM names differ from the chaining setMaxStepNumber / setCurrentStepNumber /
    // setCurrFragment functions, which Kotlin and Java callers reach by those names.
    var maxStepNumber: StepNumber = StepNumber.ONE
        @JvmName("assignMaxStepNumber") set(value) {
            field = value
            render()
        }

    var currentStepNumber: StepNumber = StepNumber.ONE
        @JvmName("assignCurrentStepNumber") set(value) {
            val changed = field != value
            field = value
            render()
            if (changed) listener?.onStepChanged(value)
        }

    @set:JvmName("assignCurrFragment")
    var currFragment: Fragment? = null

    private var listener: OnStepChangedListener? = null

    fun setMaxStepNumber(step: StepNumber): Stepper {
        maxStepNumber = step
        return this
    }

    fun setCurrentStepNumber(step: StepNumber): Stepper {
        currentStepNumber = step
        return this
    }

    fun setCurrFragment(fragment: Fragment?) {
        currFragment = fragment
    }

    fun setStepChangedListener(listener: OnStepChangedListener?) {
        this.listener = listener
    }

    private var backStackManager: FragmentManager? = null

    /** Moves the current step with the back stack of [fragmentManager]: one step per entry. */
    fun setFragmentBackStackChangeListener(fragmentManager: FragmentManager) {
        backStackManager = fragmentManager
        fragmentManager.addOnBackStackChangedListener { b() }
    }

    /**
     * Sets the current step from the back stack of the manager given to setFragmentBackStackChangeListener:
     * the first step is shown without an entry (the flows add it off the back stack) and each later step
     * adds one, so the step is the entry count plus one, at most the last step; without a manager it does
     * nothing. FragmentAttachListener kind 1 calls it for each attached fragment.
     */
    fun b() {
        val fragmentManager = backStackManager ?: return
        currentStepNumber = StepNumber.of(minOf(fragmentManager.backStackEntryCount + 1, maxStepNumber.number))
    }

    /** Keeps currFragment at the fragment of [fragmentManager] last resumed; the listener hears each step shown, the first one too. */
    fun setLifeCycleChangeListener(fragmentManager: FragmentManager) {
        fragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                currFragment = f
                listener?.onStepChanged(currentStepNumber)
            }
        }, false)
    }

    private fun render() {
        text = "${currentStepNumber.number} / ${maxStepNumber.number}"
    }

    companion object {
        /** The step at [number] (1-based; outside 1..8 gives ONE). */
        @JvmStatic
        fun g(number: Int): StepNumber = StepNumber.of(number)

        /** Same as g. */
        @JvmStatic
        fun h(number: Int): StepNumber = StepNumber.of(number)

        @JvmStatic
        fun toNumberSwitch(number: Int): StepNumber = StepNumber.of(number)

        @JvmStatic
        fun toNumberChain(number: Int): StepNumber = StepNumber.of(number)
    }
}
