package com.pelnelio.scm.module.dashboard.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.SplashStart
import testsupport.StandIn
import testsupport.idleUntil

/**
 * Job 22 from the start: the bottom bar's OUTAGE tapped as soon as the dashboard shows its tabs, while
 * the HOME tab is still loading its labels, opens the outage screen and nothing crashes (the HOME
 * screen's load, once replaced, no longer answers it).
 */
@RunWith(RobolectricTestRunner::class)
class DashboardOutageTabTest {
    @get:Rule
    val standIn = StandIn()

    private fun bottomBar(view: View): SCMBottomNavigationView? = view as? SCMBottomNavigationView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { bottomBar(group.getChildAt(it)) } }

    @Test
    fun theOutageTabTappedBeforeHomeHasLoadedOpensTheOutageScreen() {
        var crash: Throwable? = null
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = crash ?: e }
        val dashboard = SplashStart.dashboard()
        val bar = bottomBar(dashboard.window.decorView)!!
        // One main-thread task at a time, so that the tap comes as soon as the bar has its tabs.
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (bar.buttonsById["OUTAGE"] == null && System.currentTimeMillis() < end) if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        bar.buttonsById["OUTAGE"]!!.performClick()
        idleUntil(5_000) { false }
        assertNull("no screen crashes: $crash", crash)
        val outage = dashboard.supportFragmentManager.findFragmentByTag("OutageFragment")
        assertTrue("the outage screen adds its map or list", outage!!.childFragmentManager.fragments.any { it.view != null })
    }
}
