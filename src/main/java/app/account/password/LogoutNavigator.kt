/*
 * When an animation event arrives, closes the host's edit dialog, stores the username as item 0,
 * reports an analytics event and then logs out via the activity.
 */
package app.account.password

import androidx.fragment.app.FragmentActivity
import app.animation.AnimationListener
import app.util.UiHelper

class LogoutNavigator(
    private val host: DashboardFragment,
    private val username: String,
    private val fragment: FragmentActivity?,
) : AnimationListener() {

    override fun onAnimationEvent(o: Any?) {
        host.editDialog?.dismiss()
        host.updateItemValue(0, username)
        host.sendAccountAnalytics("Navigating to logout screen", "Save username", 1)
        // The activity passed to the constructor must be non-null by now, or the !! throws.
        UiHelper.logout(fragment!!, false)
    }
}
