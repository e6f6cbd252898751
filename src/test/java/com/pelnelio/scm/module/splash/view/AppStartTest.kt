package com.pelnelio.scm.module.splash.view

import android.os.Looper
import android.widget.TextView
import com.pelnelio.scm.R
import app.data.sync.AllHideShowLoader
import com.pelnelio.scm.module.login.view.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import remoteconfig.RemoteConfig
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubserver.StubServer
import testsupport.StandIn

/**
 * The start: SplashActivity fetches the configuration from the server (the stand-in here)
 * step by step as its stamps call for (metric settings, features, maintenance) and, once its
 * animation has played, opens the terms (a new install has not accepted them; TermsTest goes on to log-in).
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    @Test
    fun theStartLoadsTheConfigurationAndOpensTheTerms() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Robolectric leaves a new window hidden from the app; the window manager shows it on a
        // device, and only then does the splash animation (whose end opens log-in) play.
        ReflectionHelpers.callInstanceMethod<Any>(splash.window.decorView.parent, "dispatchAppVisibility",
            ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        val app = shadowOf(splash.application)
        var next = app.nextStartedActivity
        val deadline = System.currentTimeMillis() + 20_000
        val features = { runBlocking(Dispatchers.IO) { AllHideShowLoader().load() }.map { it.featureName } }
        while ((next == null || splash.viewModel.configLastUpdate.value == null || features().isEmpty()) &&
            System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            Thread.sleep(50)
            if (next == null) next = app.nextStartedActivity
        }
        assertTrue("configuration stamps loaded", (splash.viewModel.configLastUpdate.value?.data as? List<*>)?.isNotEmpty() == true)
        assertEquals(ActTermsAndCondition::class.java.name, next?.component?.className)
        // The stamps' steps ran in turn: the features (POST Configuration/Feature) are stored.
        assertTrue(features().containsAll(listOf("Dashboard", "Billing", "Usage", "Outages", "Outages.Map.View")))
    }

    @Test
    fun aForcedMinimumVersionOpensTheUpdateScreenWithTheAppsDefaultWords() {
        // The remote config asks for a newer version and gives no warning text of its own.
        val config = RemoteConfig.getInstance()
        config.setValues(mapOf("isMinAppVersionCodeRequired" to true, "minAppVersionCode" to 99L))
        try {
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            var next: android.content.Intent? = null
            val deadline = System.currentTimeMillis() + 10_000
            while (next == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
                next = shadowOf(login.application).nextStartedActivity
            }
            assertEquals(ForceUpdateActivity::class.java.name, next?.component?.className)
            assertEquals("Update", next?.getStringExtra("KEY_BUTTONTITLE"))
            val update = Robolectric.buildActivity(ForceUpdateActivity::class.java, next).setup().get()
            assertEquals("Update required", update.findViewById<TextView>(R.id.dialog_title)!!.text.toString())
            // Update opens the app's page in the store, whose app takes the store's web links.
            val store = android.content.ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity")
            shadowOf(update.packageManager).addActivityIfNotPresent(store)
            shadowOf(update.packageManager).addIntentFilterForActivity(store, android.content.IntentFilter(android.content.Intent.ACTION_VIEW).apply {
                addCategory(android.content.Intent.CATEGORY_DEFAULT); addDataScheme("https"); addDataAuthority("play.google.com", null) })
            update.findViewById<android.view.View>(R.id.btn_open_playStore)!!.performClick()
            assertEquals("https://play.google.com/store/apps/details?id=com.pelnelio.scm", shadowOf(update.application).nextStartedActivity?.dataString)
        } finally {
            config.setValues(emptyMap())
            config.fetch(0)
            config.activate()
        }
    }
}
