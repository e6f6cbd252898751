/*
 * Supplies a Fragment given at construction through a no-argument function, for callers that
 * expect a Function0<Fragment>.
 */
package app.account4

import androidx.fragment.app.Fragment

class FragmentSupplier(val fragment: Fragment, val index: Int) : Function0<Fragment> {


    /**
     * Every index, listed or not, returns the same fragment, so the index has no effect on the
     * result.
     */
    override fun invoke(): Fragment = when (index) {

        0 -> fragment
        1 -> fragment
        2 -> fragment
        3 -> fragment
        4 -> fragment
        5 -> fragment
        6 -> fragment
        7 -> fragment
        8 -> fragment
        9 -> fragment
        10 -> fragment
        11 -> fragment
        12 -> fragment
        13 -> fragment
        14 -> fragment
        15 -> fragment
        16 -> fragment
        17 -> fragment
        18 -> fragment
        19 -> fragment
        20 -> fragment
        21 -> fragment
        22 -> fragment
        23 -> fragment
        24 -> fragment
        25 -> fragment
        26 -> fragment
        27 -> fragment
        28 -> fragment

        else -> fragment
    }

}
