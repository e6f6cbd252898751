package com.pelnelio.scm.module.splash.view

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import android.widget.CompoundButton
import android.widget.TextView
import app.views.ViewFinder
import com.pelnelio.scm.R
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.chat_view.ChatActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.robolectric.shadows.ShadowDialog
import testsupport.StandIn
import testsupport.StartedScreens
import testsupport.acceptTerms
import testsupport.openModule
import testsupport.nextScreen
import testsupport.withText
import android.view.View
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import app.factory2.ApiPins

/**
 * Terms and conditions, the in-app browser and the chat: the start opens the terms screen, which loads
 * the utility's terms (TermsViewModel) into its web view and is accepted; the browser and the chat open from
 * log-in and the menu.
 */
@RunWith(RobolectricTestRunner::class)
class TermsTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    /** The start as a user meets it: the splash, only its window shown (see AppStartTest). */
    private fun splash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ReflectionHelpers.callInstanceMethod<Any>(splash.window.decorView.parent, "dispatchAppVisibility",
            ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        return splash
    }

    /**
     * A new install's start opens the terms, which show the utility's terms (TermsViewModel). Accept with the
     * switch off is refused once: an alert titled "Information" asks for the terms to be accepted (words, not
     * label keys); with the switch on, Accept keeps the answer and opens log-in. The next start opens log-in.
     */
    @Test
    fun theStartShowsTheTermsUntilTheyAreAcceptedThenOpensLogIn() {
        val screen = nextScreen(splash(), ActTermsAndCondition::class.java)
        val web = shadowOf(screen.binding!!.webView)
        StartedScreens.idleUntil { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL?.data.orEmpty().contains("<h2>Terms and Conditions</h2>"))
        assertEquals("I accept the terms and conditions", (screen.binding!!.switchButton as TextView).text.toString())

        screen.binding!!.termsButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val alert = ShadowDialog.getLatestDialog()
        assertEquals("Information", alert.findViewById<TextView>(R.id.tvToolbarText)!!.text.toString())
        assertEquals("Please accept the terms and conditions to continue.", alert.findViewById<TextView>(R.id.tvDescription)!!.text.toString())
        assertFalse(generateSequence { shadowOf(screen.application).nextStartedActivity }.any { it.component?.className == LoginActivity::class.java.name })
        alert.dismiss()

        (screen.binding!!.switchButton as CompoundButton).isChecked = true
        Thread.sleep(800) // SCMButton ignores a second tap within 750 ms
        screen.binding!!.termsButton.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(screen.application).nextStartedActivity?.component?.className)
        assertEquals(true, ViewFinder.readPreference(false, "term_and_condition_accepted_new"))
        assertTrue(screen.isFinishing)

        nextScreen(splash(), LoginActivity::class.java)
    }

    /**
     * From log-in (the start's terms accepted), the terms link opens the in-app browser, which shows the
     * utility's terms; signed in, the menu's chat row (URL_CHATBOT) opens the chat on the chat service's address.
     */
    @Test
    fun theInAppBrowserShowsTheTermsAndTheChatOpens() {
        val login = nextScreen(acceptTerms(splash()), LoginActivity::class.java)
        // The log-in screen's Outages tile shows a symbol for its icon (it showed "N type").
        val tiles = login.binding!!.content.loginOptionsList
        var outages: View? = null
        assertTrue(StartedScreens.idleUntil { StartedScreens.layout(tiles); outages = withText(tiles, "Outages"); outages != null })
        assertEquals("⚠", (outages!!.parent as View).findViewById<TextView>(R.id.moduleTileIcon)?.text.toString())
        // So do its Services and Efficiency tiles (they showed "Services" and "Ways to save").
        for ((title, icon) in listOf("Services" to "⚙", "Efficiency" to "💡"))
            assertEquals(icon, (withText(tiles, title)!!.parent as View).findViewById<TextView>(R.id.moduleTileIcon)?.text.toString())
        login.binding!!.termsLink.performClick()
        val browser = nextScreen(login, SCMBrowserActivity::class.java)
        val web = shadowOf(browser.binding!!.webView)
        StartedScreens.idleUntil { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL?.data.orEmpty().contains("<h2>Terms and Conditions</h2>"))

        StartedScreens.signInFromSplash()
        val chat = openModule("URL_CHATBOT") as ChatActivity
        assertEquals(ApiPins.chatUrl, shadowOf(chat.webView).lastLoadedUrl)
        // Its title row's Close is spoken Close (it was spoken "Back").
        assertEquals("Close", withText(chat.findViewById(R.id.dialogToolbar), "Close")!!.contentDescription.toString())
        // Its title row shows End chat (the screen had no row), which asks before the chat ends.
        withText(chat.findViewById(R.id.dialogToolbar), "End chat")!!.performClick()
        val ask = ShadowDialog.getLatestDialog()
        assertEquals(listOf("End Chat?", "Would you like to end this conversation?"), listOf(R.id.tvToolbarText, R.id.tvDescription).map { ask.findViewById<TextView>(it)!!.text.toString() })
    }
}
