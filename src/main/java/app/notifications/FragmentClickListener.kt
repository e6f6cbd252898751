/*
 * Every click casts the owner to BaseFragment and calls goBack, so mode 0 and every other mode
 * behave alike.
 */
package app.notifications

import android.view.View

class FragmentClickListener(
    val owner: SettingsFragment,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> (owner as app.base.BaseFragment).goBack()
            else -> (owner as app.base.BaseFragment).goBack()
        }
    }
}
