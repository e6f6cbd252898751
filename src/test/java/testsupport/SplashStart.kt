package testsupport

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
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

    /** Taps the dashboard's bottom bar tab [id] (MENU, USAGE, BILLING ...) once the bar shows it. */
    fun tab(dashboard: DashboardActivity, id: String) {
        var tab: View? = null
        check(idleUntil { tab = (find(dashboard.window.decorView) { it is SCMBottomNavigationView } as SCMBottomNavigationView?)?.buttonsById?.get(id); tab != null }) { "no $id tab" }
        tab!!.performClick()
    }

    /** The dashboard's Menu tab, then its "Contact support" row: the help menu that opens. */
    fun helpMenu(dashboard: DashboardActivity): FragmentActivity = fromMenu(dashboard, "Contact support")

    /** The dashboard's Menu tab, then its row [title]: the screen that row starts. */
    fun fromMenu(dashboard: DashboardActivity, title: String): FragmentActivity {
        tab(dashboard, "MENU")
        var row: View? = null
        check(idleUntil { row = withText(dashboard.supportFragmentManager.findFragmentByTag("MenuFragment")?.view?.findViewById<RecyclerView>(R.id.rvMenu)?.also { StartedScreens.layout(it) }, title); row != null }) { "no $title row" }
        (row!!.parent as View).performClick()
        return StartedScreens.started(dashboard) as FragmentActivity
    }

    /** Taps the row that shows [text] (the view itself or the first tappable one holding it). */
    fun tap(root: View, text: String) {
        var view: View? = withText(root, text) ?: throw AssertionError("no '$text' on the screen")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        idleUntil(1_000) { false }
    }
}
