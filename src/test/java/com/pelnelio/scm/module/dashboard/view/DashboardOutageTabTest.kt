package com.pelnelio.scm.module.dashboard.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelnelio.scm.R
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
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Outages from the start: the bottom bar's OUTAGE tapped as soon as the dashboard shows its tabs, while
 * the HOME tab is still loading its labels, opens the outage screen and nothing crashes (the HOME
 * screen's load, once replaced, no longer answers it); its list's summary gives the time in 24 hours.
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
        // Its list's summary says as of when, in 24 hours: a time after noon is not read as the morning's.
        dashboard.findViewById<View>(R.id.outage_map_list_view)!!.performClick()
        var asOf = ""
        check(idleUntil { asOf = dashboard.findViewById<TextView>(R.id.outage_scm_text_view_2)?.text?.toString()?.substringAfter("As of ", "").orEmpty(); asOf.isNotEmpty() }) { "no 'As of' in the list's summary" }
        val time = SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(asOf)!!.time
        assertTrue(asOf, Math.abs(System.currentTimeMillis() - time) < 10 * 60_000)
        // The summary's Report an outage opens the report form.
        dashboard.findViewById<View>(R.id.outage_scm_button)!!.performClick()
        assertTrue(generateSequence { shadowOf(dashboard.application).nextStartedActivity }.any { it.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID") == "OUTAGE_REPORT" })
    }
}
