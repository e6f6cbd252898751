package outage.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.outage.ReportOutageReviewFragment
import app.util.SessionManager
import app.util5.SelectedAccountHolder
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubserver.OutageEndpoints
import stubserver.StubServer
import testsupport.StartedScreens
import testsupport.idleSteps

/**
 * Outages (job 22) by use, from the start: the splash opens log-in, demo signs in and the dashboard's
 * OUTAGE tab shows the stand-in's outages on the map's counts and in the list by county, whose view-by
 * sheet switches to zip codes, and a county's details open. The map's "Report an outage" opens the
 * report form: a cleared phone is refused with words, the full report goes to its review (step 2 of 2)
 * and Submit sends it to the stand-in, whose answer shows the summary of what was reported.
 */
@RunWith(RobolectricTestRunner::class)
class OutageReportJobTest {
    private lateinit var server: StubServer
    private lateinit var outages: OutageEndpoints

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
        outages = server.endpoints(OutageEndpoints::class.java)
    }

    @After
    fun tearDown() {
        SessionManager.logout()
        SessionManager.loginState.value = null
        server.close()
        System.clearProperty("scm.server")
    }

    private fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("never: $what")
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The screen [from] started last, of class [type], built from its intent as the system would. */
    private fun <T : Activity> started(from: Activity, type: Class<T>): T {
        var next: Intent? = null
        idleUntil("${type.simpleName} is started") {
            next = next ?: shadowOf(from.application).nextStartedActivity?.takeIf { it.component?.className == type.name }
            next != null
        }
        return Robolectric.buildActivity(type, next).setup().get()
    }

    /** The start as a user goes through it: splash, log-in as demo, the dashboard's OUTAGE tab. */
    private fun openTheOutageTab(): DashboardActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Only the splash's window is shown (its animation's end opens log-in); see AppStartTest.
        ReflectionHelpers.callInstanceMethod<Any>(splash.window.decorView.parent, "dispatchAppVisibility",
            ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        val login = started(splash, LoginActivity::class.java)
        login.usernameField!!.editText.setText("demo")
        login.passwordField!!.editText.setText("Demo@1234")
        login.binding!!.loginButton.performClick()
        val dashboard = started(login, DashboardActivity::class.java)
        val tabs = dashboard.findViewById<SCMBottomNavigationView>(R.id.bottom_navigation)!!
        idleUntil("the dashboard's tabs and account") { tabs.getMenuItems().isNotEmpty() && SelectedAccountHolder.getCurrentAccount() != null }
        tabs.buttonsById["OUTAGE"]!!.performClick()
        idleUntil("the outage map's counts") {
            dashboard.findViewById<TextView>(R.id.outage_map_counts)?.text?.toString()?.startsWith("Current: 1") == true
        }
        return dashboard
    }

    /** The shown text views under [root]. */
    private fun texts(root: View): List<TextView> = when {
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> listOf(root)
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row at [position], laid out at a phone's size (the dashboard's window is not shown, so nothing lays it out). */
    private fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        StartedScreens.layout(this)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun RecyclerView.rowTexts(): List<String> = (0 until adapter!!.itemCount).map { position ->
        row(position).findViewById<TextView>(R.id.outage_count_name)!!.text.toString()
    }

    @Test
    fun theOutageTabShowsTheOutagesByCountyOrZipAndACountysDetailsOpen() {
        val dashboard = openTheOutageTab()
        assertEquals("Current: 1 · Planned: 1 · Restored (7 days): 0", dashboard.findViewById<TextView>(R.id.outage_map_counts)!!.text.toString())

        dashboard.findViewById<View>(R.id.outage_map_list_view)!!.performClick()
        val outageTab = dashboard.supportFragmentManager.findFragmentByTag("OutageFragment")!!
        idleUntil("the list screen") { outageTab.childFragmentManager.fragments.any { it is OutageFragment2 && it.view != null } }
        val list = outageTab.childFragmentManager.fragments.filterIsInstance<OutageFragment2>().single()
        val rows = { list.view?.findViewById<RecyclerView>(R.id.rv_device_list) }
        idleUntil("the list by county") { rows()?.adapter?.itemCount == 2 }
        assertEquals(listOf("Maricopa, AZ", "Pinal, AZ"), rows()!!.rowTexts())
        assertEquals("Outages: 1 · Customers affected: 140 of 4300",
            rows()!!.row(0).findViewById<TextView>(R.id.outage_count_details)!!.text.toString())

        // The view-by sheet: County (chosen while counties show) or Zip code, and Apply.
        list.requireView().findViewById<View>(R.id.masked_otp)!!.performClick()
        idleSteps(5)
        val sheet = list.childFragmentManager.findFragmentByTag("ViewOutageBySheetDialogFragment") as ViewByDialogFragment
        val county = sheet.requireView().findViewById<RadioButton>(R.id.dispatch_view)!!
        val zip = sheet.requireView().findViewById<RadioButton>(R.id.view_by_view)!!
        val apply = sheet.requireView().findViewById<TextView>(R.id.view_by_scm_button)!!
        assertEquals(listOf("County", "Zip code", "Apply"), listOf(county, zip, apply).map { it.text.toString() })
        assertTrue(county.isChecked)
        zip.performClick()
        apply.performClick()
        idleUntil("the list by zip code") { !list.isShowingCurrent && rows()?.adapter?.itemCount == outages.areas.size }
        assertEquals(outages.areas.map { it.zip }.sorted(), rows()!!.rowTexts().map { it.substringBefore(",") }.sorted())

        // Back to counties, and a county's details open.
        Thread.sleep(800)
        list.requireView().findViewById<View>(R.id.masked_otp)!!.performClick()
        idleSteps(5)
        val again = list.childFragmentManager.findFragmentByTag("ViewOutageBySheetDialogFragment") as ViewByDialogFragment
        assertTrue(again.requireView().findViewById<RadioButton>(R.id.view_by_view)!!.isChecked)
        again.requireView().findViewById<View>(R.id.dispatch_view)!!.performClick()
        again.requireView().findViewById<View>(R.id.view_by_scm_button)!!.performClick()
        idleUntil("the list by county again") { list.isShowingCurrent && rows()?.adapter?.itemCount == 2 }
        rows()!!.row(0).performClick()
        val details = started(dashboard, com.pelnelio.scm.module.outage.view.OutageActivity::class.java)
        val detailRows = details.findViewById<RecyclerView>(R.id.outage_detail_rv)!!
        idleUntil("the county's details") { (detailRows.adapter?.itemCount ?: 0) > 0 }
        // Maricopa: customers affected, outages, the share restored and the customers restored.
        assertEquals(listOf("140", "1", "0%", "0"), (0..3).map {
            detailRows.row(it).findViewById<TextView>(R.id.outage_row_value)!!.text.toString()
        })
    }

    @Test
    fun aFullReportIsSentFromTheOutageTabAndItsSummaryShows() {
        val dashboard = openTheOutageTab()
        dashboard.findViewById<View>(R.id.outage_map_report)!!.performClick()
        val report = started(dashboard, com.pelnelio.scm.module.outage.view.OutageActivity::class.java) as FragmentActivity
        idleSteps(10)
        val stepper = report.findViewById<TextView>(R.id.stepper)!!
        val next = report.findViewById<View>(R.id.report_outage_btn_primary)!!
        val phone = report.findViewById<EditText>(R.id.edit_text_10)!!
        assertEquals("1 / 2", stepper.text.toString())

        // A cleared phone is refused with words.
        phone.setText("")
        next.performClick()
        idleSteps(3)
        assertEquals("1 / 2", stepper.text.toString())
        val phoneLayout = generateSequence(phone.parent) { it.parent }.filterIsInstance<TextInputLayout>().first()
        assertEquals("This field is required", phoneLayout.error?.toString())

        phone.setText("6025550100")
        report.findViewById<EditText>(R.id.name_edit_text)!!.setText("Pat Doe")
        report.findViewById<EditText>(R.id.description_edit_text)!!.setText("Lights out")
        Thread.sleep(800) // the button takes one tap in 750 ms (SCMButton)
        next.performClick()
        fun review(): ReportOutageReviewFragment? = report.supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<ReportOutageReviewFragment>().singleOrNull()
        idleUntil("the review step") { review()?.view != null }
        idleSteps(3)
        assertEquals("2 / 2", stepper.text.toString())
        val submit = review()!!.requireView().findViewById<TextView>(R.id.report_outage_btn_primary)!!
        assertEquals("Submit", submit.text.toString())

        submit.performClick()
        idleUntil("the stand-in receives the report") { outages.reports.isNotEmpty() }
        val account = SelectedAccountHolder.getCurrentAccount()!!
        val received = outages.reports.single()
        assertEquals(account.serviceAccountNumber, received.getString("accountNumber"))
        assertEquals("Pat Doe", received.getString("reporterName"))
        assertEquals("6025550100", received.getString("phoneNumber"))
        assertEquals("Lights out", received.getString("message"))
        assertTrue(received.getString("address"), received.getString("address").contains(account.zipCode))

        // The answer shows the summary of the report received, and its button closes the report.
        var summary: Fragment? = null
        idleUntil("the summary") { summary = report.supportFragmentManager.findFragmentByTag("SuccessDialogFragment"); summary?.view != null }
        val shown = texts(summary!!.requireView()).map { it.text.toString() }
        assertTrue(shown.toString(), shown.containsAll(listOf("Outage reported", "Pat Doe", "(602) 555-0100", "Lights out", account.serviceAccountNumber, "Done")))
        assertTrue(shown.toString(), shown.any { it.contains(account.zipCode) && it.contains(account.city) })
        texts(summary!!.requireView()).first { it.text.toString() == "Done" }.performClick()
        idleSteps(3)
        assertTrue(report.isFinishing)
    }
}
