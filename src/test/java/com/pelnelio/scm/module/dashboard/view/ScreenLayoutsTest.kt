package com.pelnelio.scm.module.dashboard.view

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import app.parser.AccountInformationParser
import app.util.SessionManager
import app.util.UiHelper
import com.pelnelio.scm.R
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.view.ForceUpdateActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import testsupport.StandIn
import java.time.Duration

/**
 * Screens whose layouts were placeholders, opened as the app opens them: the forced update screen
 * (the start's version gate) and the guest users (the menu's module id through
 * UiHelper.startModuleActivity); each finds its views and shows its first screen. And a bottom
 * sheet (BaseBottomSheetDialogFragment): the log-in screen's "Forgot user name or password?".
 */
@RunWith(RobolectricTestRunner::class)
class ScreenLayoutsTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    @Before
    fun setUp() {
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject("""{"accessToken":"t","user":{"uuid":"U1","userId":"U1"}}""")))
    }

    @After
    fun tearDown() {
        SessionManager.loginState.value = null
    }

    private fun idle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(20)
    }

    /** The screen that UiHelper.startModuleActivity starts for [moduleId], built from its intent. */
    private fun openModule(moduleId: String): AppCompatActivity {
        val app = RuntimeEnvironment.getApplication()
        UiHelper.startModuleActivity(app, moduleId)
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<AppCompatActivity>
        return Robolectric.buildActivity(screen, intent).setup().get().also { idle() }
    }

    @Test
    fun theForcedUpdateAndGuestUsersScreensOpen() {
        val update = Robolectric.buildActivity(ForceUpdateActivity::class.java, Intent()
            .putExtra("TEXTDESCRIPTION ", "A new version is out.").putExtra("KEY_BUTTONTITLE", "Update now")).setup().get()
        assertEquals("A new version is out.", update.findViewById<TextView>(R.id.text_message)!!.text.toString())

        val guests = openModule("GUEST_USER")
        assertNotNull("the guest users' screen is shown", guests.supportFragmentManager.findFragmentByTag("GuestUserFragment")?.view)
    }

    @Test
    fun theLogInScreensHelpSheetOpens() {
        SessionManager.logout()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        login.findViewById<View>(R.id.tvForgot)!!.performClick()
        idle()
        val sheet = login.supportFragmentManager.findFragmentByTag("LoginHelpBottomSheetDialogFragment") as DialogFragment?
        assertTrue("\"Forgot user name or password?\" opens its sheet", sheet?.dialog?.isShowing == true)
        assertTrue("the sheet lists its options", (sheet!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0) > 0)
    }
}
