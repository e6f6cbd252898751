package J6

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Fragment lifecycle callbacks that hear each attached fragment through [k0]. */
abstract class d_2 : FragmentManager.FragmentLifecycleCallbacks() {
    abstract fun k0(fm: FragmentManager, f: Fragment)

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) = k0(fm, f)
}
