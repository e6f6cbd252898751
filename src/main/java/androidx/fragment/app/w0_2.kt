package androidx.fragment.app

import android.view.ViewGroup

/**
 * A pager adapter over fragments (FragmentPagerAdapter's form) whose subclass gives the pages:
 * [i] the page at a position, [c] the count, [g] the switch of the primary page. [b] is the
 * fragment manager, [c] the lifecycle behaviour (1 caps the pages' lifecycles, any other value uses
 * the user-visible hint), [d] the transaction the subclass opens (committed with the pager's
 * update) and [g] the current primary page.
 */
abstract class w0_2(
    @JvmField val b: FragmentManager?,
    @JvmField val c: Int = 0
) : FragmentPagerAdapter(b!!, c) {
    @JvmField
    var d: FragmentTransaction? = null

    @JvmField
    var g: Fragment? = null

    abstract fun i(i: Int): Fragment

    abstract fun c(): Int

    abstract fun g(container: ViewGroup, position: Int, fragment: Fragment)

    override fun getItem(position: Int): Fragment = i(position)

    override fun getCount(): Int = c()

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        g(container, position, `object` as Fragment)
    }

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        d?.let {
            it.commitNowAllowingStateLoss()
            d = null
        }
    }
}

