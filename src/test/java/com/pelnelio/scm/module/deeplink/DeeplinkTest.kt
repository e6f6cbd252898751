package com.pelnelio.scm.module.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.account.password.ResetPasswordFragment
import com.pelnelio.scm.module.splash.view.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubserver.StubServer

/**
 * Job 33, deep links: the app opened with the reset-password link of the forgot-password mail starts
 * (SplashActivity.handleDeepLink), hands the link to DeeplinkActivity, which opens the reset screen with the link's key.
 */
@RunWith(RobolectricTestRunner::class)
class DeeplinkTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
    }

    @After
    fun stopServer() {
        System.clearProperty("scm.server")
        server.close()
    }

    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Opens the screen that [intent] starts and returns what that screen starts in turn. */
    private fun follow(intent: Intent): Intent? {
        val screen = open(intent)
        // Robolectric leaves a new window hidden; a device shows it, and only then does the splash animation play.
        ReflectionHelpers.callInstanceMethod<Any>(screen.window.decorView.parent, "dispatchAppVisibility",
            ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 20_000
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            // The splash hands a link on twice (DeeplinkActivity is singleTask): a repeat of this screen is not what it starts.
            next = shadowOf(screen.application).nextStartedActivity?.takeIf { it.component?.className != intent.component?.className }
        }
        return next
    }

    @Test
    fun aResetPasswordLinkOpensTheResetScreenWithItsKey() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/Portal/resetpasswordform?key=K123"))
            .setClassName("com.pelnelio.scm", SplashActivity::class.java.name)
        val toDeeplink = follow(link)!!
        assertEquals(DeeplinkActivity::class.java.name, toDeeplink.component?.className)

        val toReset = follow(toDeeplink)!!
        assertEquals("K123", toReset.extras?.getString("com.pelnelio.scm.EXTRA_KEY"))
        val screen = open(toReset) as FragmentActivity
        shadowOf(Looper.getMainLooper()).idle()
        val reset = screen.supportFragmentManager.findFragmentByTag("ResetPasswordFragment") as ResetPasswordFragment
        assertEquals("K123", reset.arguments?.getString("com.pelnelio.scm.EXTRA_KEY"))
    }

    @Test
    fun aPortalLinkOpenedWithoutExtrasStillOpensTheResetScreen() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/Portal/resetpasswordform?key=K9"))
            .setClassName("com.pelnelio.scm", DeeplinkActivity::class.java.name)
        assertEquals("K9", follow(link)!!.extras?.getString("com.pelnelio.scm.EXTRA_KEY"))
    }

    @Test
    fun thePortalsHashFormAndMixedCaseActionsAreFollowed() {
        fun portal(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/Portal/#/$path"))
            .setClassName("com.pelnelio.scm", DeeplinkActivity::class.java.name)
        assertEquals("K7", follow(portal("resetpasswordform?key=K7"))!!.extras?.getString("com.pelnelio.scm.EXTRA_KEY"))
        assertEquals("START_SERVICE", follow(portal("StartService"))!!.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID"))
    }
}
