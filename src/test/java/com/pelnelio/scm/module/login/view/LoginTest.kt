package com.pelnelio.scm.module.login.view

import android.os.Looper
import app.data.sync.getMasterUrl
import app.data.sync.loadServiceAddresses
import app.util.FormDataUtils
import app.util.SessionManager
import app.util5.SelectedAccountHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.AccountEndpoints
import stubserver.StubServer

/** Job 2: signing in with a user name and password against the server stand-in. */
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

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }

    /** The log-in screen after the start's configuration check (SplashActivity's fetchJson), whose stamps the sign-in reads. */
    private fun openLogin(): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.maintenanceViewModel.value.fetchJson()
        idleUntil { runBlocking(Dispatchers.IO) { getMasterUrl("10") } != null }
        return login
    }

    @Test
    fun theDemoUserSignsInAndReachesTheDashboard() {
        val login = openLogin()
        login.startLogin("demo", "Demo@1234")
        val app = shadowOf(login.application)
        var next: android.content.Intent? = null
        idleUntil { next = app.nextStartedActivity; next != null && next!!.component?.className?.endsWith("DashboardActivity") == true }
        assertTrue(SessionManager.isLoggedIn())
        assertEquals("com.pelnelio.scm.module.dashboard.view.DashboardActivity", next?.component?.className)
        // The sign-in stored the user's accounts and selected the default one, whose role ("Owner") has its rights.
        val accounts = server.endpoints(AccountEndpoints::class.java).accounts(SessionManager.loginData!!.userId)
        assertEquals(accounts.map { it.number }, runBlocking(Dispatchers.IO) { loadServiceAddresses() }.map { it.serviceAccountNumber })
        assertEquals(accounts.first { it.isDefault }.number, SelectedAccountHolder.getCurrentAccount()?.serviceAccountNumber)
        assertTrue(FormDataUtils.hasRolePermission("Billing.CurrentBill.ViewDetails"))
    }

    @Test
    fun aWrongPasswordIsRefusedAndNobodyIsSignedIn() {
        val login = openLogin()
        login.startLogin("demo", "wrong-password")
        var error: Any? = null
        login.loginViewModel.errorLiveData.observeForever { error = it }
        idleUntil { error != null }
        assertTrue(error != null)
        assertTrue(!SessionManager.isLoggedIn())
    }
}
