package app.init2

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import app.ui.tasks.ActionRunnable
import app.views.ViewFinder
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.R
import com.pelnelio.scm.module.login.view.LoginActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServer
import testsupport.StandIn
import testsupport.idleUntil
import app.util.AppHelper
import testsupport.nextScreen
import testsupport.openLoginFromSplash
import testsupport.signInFromSplash
import testsupport.typeInto
import testsupport.withText
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import java.net.HttpURLConnection
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
import testsupport.StartedScreens
import java.net.URL

/**
 * Log-out and the session time-out: the menu's log-out row, and the end of the wait phase
 * after the idle phase, end the session on the server (LOGOUT_TAG) and open log-in (the time-out
 * marked as an automatic log-out).
 */
@RunWith(RobolectricTestRunner::class)
class SessionTimeoutTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    @Before
    fun startServer() {
        server.on("GET", "/test/session") { r -> StubServer.Reply.ok(JSONObject().putOpt("user", server.userOf(r))) }
    }

    /** Whether the server still holds the session of [token] (asked through a route of the test's own). */
    private fun sessionLive(token: String): Boolean {
        val connection = URL(server.url() + "/test/session").openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $token")
        val body = connection.inputStream.bufferedReader().use { it.readText() }
        return JSONObject(body).getJSONObject("data").has("user")
    }

    /** Signed in, the dashboard's MENU tab offers Log out (its last row), which ends the session and opens log-in. */
    @Test
    fun logOutFromTheMenuEndsTheSessionAndOpensLogIn() {
        val login = openLoginFromSplash()
        typeInto(login.binding!!.eltUsername, "demo")
        typeInto(login.binding!!.eltPassword, "Demo@1234")
        login.binding!!.loginButton.performClick()
        val dashboard = nextScreen(login, DashboardActivity::class.java)
        val token = AppHelper.getToken().removePrefix("Bearer ")
        assertTrue(sessionLive(token))

        var menuTab: View? = null
        idleUntil { menuTab = bottomBar(dashboard.window.decorView)?.buttonsById?.get("MENU"); menuTab != null }
        menuTab!!.performClick()
        var list: RecyclerView? = null
        idleUntil { list = dashboard.supportFragmentManager.findFragmentByTag("MenuFragment")?.view?.findViewById(R.id.rvMenu); list?.adapter != null }
        list!!.scrollToPosition(list!!.adapter!!.itemCount - 1)
        var logOut: View? = null
        idleUntil { StartedScreens.layout(dashboard.window.decorView); logOut = withText(list, dashboard.getString(R.string.menu_log_out)); logOut != null }
        (logOut!!.parent as View).performClick()  // the row

        nextScreen(dashboard, LoginActivity::class.java)
        assertTrue("session ended on the server", idleUntil { !sessionLive(token) })
    }

    private fun bottomBar(view: View): SCMBottomNavigationView? = view as? SCMBottomNavigationView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { bottomBar(group.getChildAt(it)) } }

    @Test
    fun theEndOfTheWaitPhaseLogsOutAndOpensLogIn() {
        val token = server.issueToken("user-1")
        ViewFinder.saveString(token, "com.pelnelio.scm.login_token")
        assertTrue(sessionLive(token))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val access = GlobalAccess.instance
        access.waitCounter = 0L

        IdleTimerTask(access, activity, 1).run()

        val app = shadowOf(activity.application)
        val next = app.nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
        assertTrue(next!!.getBooleanExtra("com.pelnelio.scm.IS_AUTO_LOGOUT", false))
        assertNull(access.idleTimer)
        // The log-out request reaches the server, which ends the session of the token.
        val deadline = System.currentTimeMillis() + 10_000
        var live = true
        while (live && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(100)
            live = sessionLive(token)
        }
        assertFalse("session ended on the server", live)
    }

    /** The inactivity alert (BaseActivity posts ActionRunnable 3) shows its message; Log Out closes it and opens log-in. */
    @Test
    fun theInactivityAlertShowsItsMessageAndLogOutOpensLogIn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActionRunnable(3, activity, GlobalAccess.instance).run()

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val message = dialog.findViewById<TextView>(R.id.tvDescription)!!.text.toString()
        assertTrue(message, message.startsWith("Due to inactivity"))
        val logOut = dialog.findViewById<TextView>(R.id.btnSave)!!
        assertEquals("Log Out", logOut.text.toString())
        logOut.performClick()

        assertFalse(dialog.isShowing)
        val next = shadowOf(activity.application).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
    }

    /** Signed in, the alert's Log Out clears the stored refresh token with the rest of the sign-in. */
    @Test
    fun logOutClearsTheStoredRefreshToken() {
        signInFromSplash()
        assertTrue(ViewFinder.loadString("", "com.pelnelio.scm.refresh_token").toString().isNotEmpty())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActionRunnable(3, activity, GlobalAccess.instance).run()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.btnSave)!!.performClick()
        assertEquals("", ViewFinder.loadString("", "com.pelnelio.scm.refresh_token"))
    }
}
