package com.pelnelio.scm.module.login.view

import android.widget.TextView
import app.util.SessionManager
import com.pelnelio.scm.R
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServer
import testsupport.errorOf
import testsupport.idleUntil
import testsupport.nextScreen
import testsupport.openLoginFromSplash
import testsupport.typeInto

/** Job 2: signing in on the log-in screen (its fields and Sign in button) against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
    }

    @After
    fun stopServer() {
        SessionManager.logout()
        System.clearProperty("scm.server")
        server.close()
    }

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
    fun aWrongPasswordIsRefusedAndNobodyIsSignedIn() {
        signIn("demo", "wrong-password")
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val message = ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.tvDescription)!!.text
        assertEquals("The user name or password is not correct.", message.toString())
        assertFalse(SessionManager.isLoggedIn())
    }
}
