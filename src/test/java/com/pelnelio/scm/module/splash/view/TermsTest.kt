package com.pelnelio.scm.module.splash.view

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import android.widget.CompoundButton
import android.widget.TextView
import app.util.SessionManager
import app.views.ViewFinder
import com.pelnelio.scm.R
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.chat_view.ChatActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowDialog
import testsupport.StartedScreens
import testsupport.openLoginFromSplash
import testsupport.openModule
import app.factory2.ApiPins

/**
 * Job 32, terms and conditions, the in-app browser and the chat: the terms screen loads the utility's terms
 * (TermsViewModel) into its web view and is accepted; the browser and the chat open from log-in and the menu.
 */
@RunWith(RobolectricTestRunner::class)
class TermsTest {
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

    @Test
    fun theTermsScreenShowsTheUtilitysTerms() {
        val screen = Robolectric.buildActivity(ActTermsAndCondition::class.java).setup().get()
        val web = shadowOf(screen.binding!!.webView)
        val end = System.currentTimeMillis() + 10_000
        while (web.lastLoadData == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(web.lastLoadData?.data.orEmpty().contains("<h2>Terms and Conditions</h2>"))
    }

    private fun termsShown(screen: ActTermsAndCondition) {
        val web = shadowOf(screen.binding!!.webView)
        val end = System.currentTimeMillis() + 10_000
        while (web.lastLoadData == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Accept with the switch off is refused once: an alert titled "Information" asks for the terms to be
     * accepted (words, not label keys); with the switch on, Accept keeps the answer and opens log-in.
     */
    @Test
    fun acceptIsRefusedUntilTheSwitchIsOnThenOpensLogIn() {
        val screen = Robolectric.buildActivity(ActTermsAndCondition::class.java).setup().get()
        termsShown(screen)
        screen.binding!!.termsButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val alert = ShadowDialog.getLatestDialog()
        assertEquals("Information", alert.findViewById<TextView>(R.id.tvToolbarText)!!.text.toString())
        assertEquals("Please accept the terms and conditions to continue.", alert.findViewById<TextView>(R.id.tvDescription)!!.text.toString())
        assertNull(shadowOf(screen.application).nextStartedActivity)
        alert.dismiss()

        (screen.binding!!.switchButton as CompoundButton).isChecked = true
        Thread.sleep(800) // SCMButton ignores a second tap within 750 ms
        screen.binding!!.termsButton.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(screen.application).nextStartedActivity?.component?.className)
        assertEquals(true, ViewFinder.readPreference(false, "term_and_condition_accepted_new"))
        assertTrue(screen.isFinishing)
    }

    /**
     * From log-in, the terms link opens the in-app browser, which shows the utility's terms; signed in, the
     * menu's chat row (URL_CHATBOT) opens the chat on the chat service's address.
     */
    @Test
    fun theInAppBrowserShowsTheTermsAndTheChatOpens() {
        val login = openLoginFromSplash()
        login.binding!!.termsLink.performClick()
        val browser = StartedScreens.started(login) as SCMBrowserActivity
        val web = shadowOf(browser.binding!!.webView)
        StartedScreens.idleUntil { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL?.data.orEmpty().contains("<h2>Terms and Conditions</h2>"))

        StartedScreens.signInFromSplash()
        val chat = openModule("URL_CHATBOT") as ChatActivity
        assertEquals(ApiPins.chatUrl, shadowOf(chat.webView).lastLoadedUrl)
    }
}
