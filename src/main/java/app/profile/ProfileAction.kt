package app.profile

import android.view.View
import app.account.password.DashboardFragment

/**
 * The authenticator set-up link of My Profile (kind 0): registers an authenticator app, whose
 * answer opens the set-up sheet.
 */
class ProfileAction(private val fragment: DashboardFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                fragment.logAnalyticsEvent("Set up authenticator app in My Profile", "Set Up Authenticator App", 1)
                fragment.registerTfaApp()
            }
        }
    }
}
