package com.pelnelio.scm.module.login.view

import android.widget.TextView
import app.data.sync.loadServiceAddresses
import app.util.FormDataUtils
import app.util.SessionManager
import app.util5.SelectedAccountHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import com.pelnelio.scm.R
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import com.pelnelio.scm.module.registration.view.LegacyUserRegistrationActivity
import stubserver.AccountEndpoints
import stubserver.StubServer
import testsupport.StandIn
import testsupport.errorOf
import testsupport.idleUntil
import testsupport.nextScreen
import testsupport.openLoginFromSplash
import testsupport.typeInto
import testsupport.withText

/** Log-in: signing in on the log-in screen (its fields and Sign in button) against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    private fun signIn(userName: String, password: String): LoginActivity {
        val login = openLoginFromSplash()
        typeInto(login.binding!!.eltUsername, userName)
        typeInto(login.binding!!.eltPassword, password)
        login.binding!!.loginButton.performClick()
        return login
    }

    @Test
    fun theDemoUserSignsInAndReachesTheDashboard() {
        val login = signIn("demo", "Demo@1234")
        nextScreen(login, DashboardActivity::class.java)
        assertTrue(SessionManager.isLoggedIn())
        // The sign-in stored the user's accounts and selected the default one, whose role ("Owner") has its rights.
        val accounts = server.endpoints(AccountEndpoints::class.java).accounts(SessionManager.loginData!!.userId)
        assertEquals(accounts.map { it.number }, runBlocking(Dispatchers.IO) { loadServiceAddresses() }.map { it.serviceAccountNumber })
        assertEquals(accounts.first { it.isDefault }.number, SelectedAccountHolder.getCurrentAccount()?.serviceAccountNumber)
        assertTrue(FormDataUtils.hasRolePermission("Billing.CurrentBill.ViewDetails"))
    }

    /** The first sign-in: the dashboard it opens offers fingerprint sign-in. */
    @Test
    fun theFirstSignInOffersFingerprintSignInOnTheDashboard() {
        nextScreen(signIn("demo", "Demo@1234"), DashboardActivity::class.java)
        assertTrue("no offer", idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.findViewById<TextView>(R.id.tvDescription)?.isShown == true })
        assertEquals("Sign in with Fingerprint next time?", ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.tvDescription)!!.text.toString())
    }

    /** Remember me kept on: the next log-in screens show the user name and the box still checked, sign-in after sign-in. */
    @Test
    fun rememberMeKeepsTheUserNameFromOneSignInToTheNext() {
        var login = openLoginFromSplash()
        login.binding!!.content.rememberMeCheckBox.performClick()
        repeat(2) {
            typeInto(login.binding!!.eltUsername, "demo")
            typeInto(login.binding!!.eltPassword, "Demo@1234")
            Thread.sleep(800)  // past the Sign in button's double-tap guard
            login.binding!!.loginButton.performClick()
            val dashboard = nextScreen(login, DashboardActivity::class.java)
            app.util.UiHelper.logout(dashboard)  // as the menu's Log out row does
            login = nextScreen(dashboard, LoginActivity::class.java)
            assertEquals("demo", login.usernameField!!.editText.text.toString())
            assertTrue(login.binding!!.content.rememberMeCheckBox.isChecked)
        }
    }

    /** Sign in with both fields empty: each field says what it needs, and nothing goes to the server. */
    @Test
    fun anEmptySignInIsRefusedOnTheScreen() {
        val login = signIn("", "")
        // Time for a request to come back, were one sent (the server would answer with its alert).
        val end = System.currentTimeMillis() + 2_000
        idleUntil { System.currentTimeMillis() > end }
        assertEquals(login.getString(R.string.signin_username_required), errorOf(login.binding!!.eltUsername))
        assertEquals(login.getString(R.string.signin_password_required), errorOf(login.binding!!.eltPassword))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertFalse(SessionManager.isLoggedIn())
    }

    @Test
    fun aLegacyUserIsSentToChooseANewUserNameAndPassword() {
        val login = signIn("legacy", "Legacy@1234")
        nextScreen(login, LegacyUserRegistrationActivity::class.java)
    }

    @Test
    fun aWrongPasswordIsRefusedAndNobodyIsSignedIn() {
        val login = signIn("demo", "wrong-password")
        val locked = "Your account is locked. Reset your password to unlock it."
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val message = ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.tvDescription)!!.text
        assertEquals("The user name or password is not correct.", message.toString())
        assertFalse(SessionManager.isLoggedIn())
        // The fifth wrong password locks the account, and the screen says so.
        repeat(4) {
            ShadowAlertDialog.getLatestAlertDialog()?.dismiss()
            Thread.sleep(800)  // past the Sign in button's double-tap guard
            login.binding!!.loginButton.performClick()
            idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true || withText(login.window.decorView, locked) != null }
        }
        assertTrue(withText(login.window.decorView, locked) != null)
        assertFalse(SessionManager.isLoggedIn())
    }
}
