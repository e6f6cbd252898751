package app.stopservice

import androidx.fragment.app.Fragment

/**
 * Always returns the same fragment it was built with.
 */
internal class FragmentHolderLambda(
    private val fragment: Fragment,
) : () -> Fragment {

    override fun invoke(): Fragment = fragment
}
