package app.stopservice

import androidx.fragment.app.Fragment

/**
 * Always returns the same fragment it was built with.
 */
internal class FragmentHolderLambda(
    private val fragment: Fragment,
) : () -> Fragment {
    /** The decompiled form with a variant index; every variant returns the fragment. */
    constructor(fragment: Fragment, @Suppress("UNUSED_PARAMETER") kind: Int) : this(fragment)


    override fun invoke(): Fragment = fragment
}
