package app.twofactor

import android.widget.TextView
import app.login.otp.TwoFactorAuthFragment
import app.util.SessionManager
import com.pelnelio.scm.R
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.SignInEndpoints
import stubserver.StubServer
import testsupport.StandIn
import testsupport.find
import testsupport.idleUntil
import testsupport.nextScreen
import testsupport.openLoginFromSplash
import testsupport.typeInto

/**
 * Job 4: a user with two-factor authentication signs in on the log-in screen; its sheet sends the
 * code by e-mail, refuses a wrong code on screen and lets the right one through to the dashboard.
 */
@RunWith(RobolectricTestRunner::class)
class TwoFactorCodeTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private lateinit var signIn: SignInEndpoints

    @Before
    fun setUp() {
        signIn = server.endpoints(SignInEndpoints::class.java)
        signIn.addUser("tfa-user", "Tfa@12345", "tfa@example.com", "5550100999", true)
    }

    /** The next tap of a button comes after its double-tap guard (SCMButton drops a tap within 750 ms of the last, by the wall clock). */
    private fun laterTap() = Thread.sleep(800)

    @Test
    fun theCodeSentByMailSignsTheUserInAndAWrongOneIsRefused() {
        val login = openLoginFromSplash()
        typeInto(login.binding!!.eltUsername, "tfa-user")
        typeInto(login.binding!!.eltPassword, "Tfa@12345")
        login.binding!!.loginButton.performClick()
        var sheet: TwoFactorAuthFragment? = null
        idleUntil { sheet = login.supportFragmentManager.findFragmentByTag("TwoFactorAuthFragment") as TwoFactorAuthFragment?; sheet?.binding?.tvEmailLabel?.text?.contains("tfa@example.com") == true }
        val view = sheet!!.binding!!
        assertEquals("Email (tfa@example.com)", view.tvEmailLabel.text.toString())  // the address once, not the label and the address again
        view.bottomButtons.btnPrimary.performClick()  // the code by e-mail
        idleUntil { signIn.outbox.isNotEmpty() && view.tvtimer.isShown }  // the code step, once the code was sent
        val code = signIn.outbox.last().substringAfter("tfa@example.com: ")
        assertEquals(6, code.length)

        typeInto(view.passCodeView, if (code == "000000") "111111" else "000000")
        laterTap()
        view.bottomButtons.btnPrimary.performClick()
        var told: TextView? = null
        idleUntil { told = find(view.container) { it.id == R.id.txtTpMsg } as TextView?; told != null }
        assertEquals("The code is not correct or has expired.", told!!.text.toString())

        typeInto(view.passCodeView, code)
        assertEquals(code, view.passCodeView.getText().toString())
        laterTap()
        view.bottomButtons.btnPrimary.performClick()
        nextScreen(login, DashboardActivity::class.java)
        assertTrue(SessionManager.isLoggedIn())
    }
}
