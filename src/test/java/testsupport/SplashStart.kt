package testsupport

import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import org.robolectric.Robolectric

/**
 * The start as a user meets it: the splash (its window shown, so its animation's end opens log-in,
 * after configuration and features), the terms, accepted, the log-in screen where [user] types a user name and password and
 * taps Sign in (signInFromSplash's steps), and the dashboard that sign-in opens, built from its intent.
 */
object SplashStart {
    fun dashboard(user: String = "demo", password: String = "Demo@1234"): DashboardActivity =
        Robolectric.buildActivity(DashboardActivity::class.java, signIn(user, password).second).setup().get()
}
