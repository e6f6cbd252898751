/*
 * A fragment pager adapter over a fixed list: i returns items at the position, and c returns
 * items.size. Its override of g switches the primary page: when the fragment differs from the one
 * held in g, the previous one loses menu visibility and is held at STARTED or loses its
 * user-visible hint, and the new one gains them. After that, for a WrappingViewPager whose
 * fragment already has a view, it records the position and posts ActionRunnable kind 0 with the
 * pager and fragment.
 */
package app.base

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.w0_2
import androidx.lifecycle.Lifecycle

import app.ui.tasks.ActionRunnable

import com.pelnelio.scm.application.widget.wrapping_viewpager.WrappingViewPager

import java.util.ArrayList

class PopupPagerAdapter(
    fragmentManager: FragmentManager,
    @JvmField val items: ArrayList<Fragment>,
    @JvmField val variant: Int,
) : w0_2(fragmentManager) {

    /**
     * Stays -1 until g first runs with a WrappingViewPager and a fragment that has a view.
     */
    @JvmField
    var currentPosition = -1

    override fun i(i: Int): Fragment =
        when (variant) {
            0 -> {
                items[i]
            }
            else -> {
                items[i]
            }
        }


    override fun c(): Int {
        return when (variant) {
            0 -> {
                items.size
            }
            else -> {
                items.size
            }
        }
    }

    override fun g(container: ViewGroup, position: Int, fragment: Fragment) {
        if (fragment !== g) {
            val fm: FragmentManager? = b
            val behavior: Int = c
            if (g != null) {
                g!!.setMenuVisibility(false)
                // When behavior is 1, both fragments' lifecycle limits go into the one transaction
                // kept in d, begun lazily; this method does not commit it.
                if (behavior == 1) {
                    if (d == null) {
                        d = fm!!.beginTransaction()
                    }
                    d!!.setMaxLifecycle(g!!, Lifecycle.State.STARTED)
                } else {
                    g!!.setUserVisibleHint(false)
                }
            }
            fragment.setMenuVisibility(true)
            if (behavior == 1) {
                if (d == null) {
                    d = fm!!.beginTransaction()
                }
                d!!.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            } else {
                fragment.setUserVisibleHint(true)
            }
            // Assigned only when the fragment changed, so repeated calls for the same page skip
            // all visibility work.
            g = fragment
        }
        // The runnable is queued on the pager's message queue, so it runs after the current call
        // returns and only once the fragment view exists.
        if (container is WrappingViewPager && fragment.view != null) {
            val position1 = position
            if (position1 != currentPosition) {
                currentPosition = position1
            }
            container.post(ActionRunnable(0, container, fragment))
        }
    }
}
