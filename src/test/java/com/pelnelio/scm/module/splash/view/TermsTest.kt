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

/** Job 32, terms and conditions: the terms screen loads the utility's terms (TermsViewModel) into its web view. */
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
}
