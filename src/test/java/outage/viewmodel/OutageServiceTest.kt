package outage.viewmodel

import androidx.lifecycle.LiveData
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.outage.ReportOutageReviewFragment
import app.outage.data.OutageApiUrls
import app.outage.data.OutageRequestConfig
import app.outage2.OutageExist
import app.result.Resource
import app.util.SessionManager
import testsupport.StandIn
import testsupport.signInFromSplash
import app.util5.SelectedAccountHolder
import com.pelnelio.scm.R
import com.pelnelio.scm.module.outage.model.OutageData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.AccountEndpoints
import stubserver.OutageEndpoints
import stubserver.SignInEndpoints
import stubserver.StubServer
import java.util.Date
import app.views.ViewFinder
import com.google.gson.Gson
import outage.view.OutageDetailFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import testsupport.awaitChange
import testsupport.idleSteps
import testsupport.idleUntil
import testsupport.openModule
import testsupport.SplashStart
import testsupport.StartedScreens
import testsupport.logInScreen

/**
 * Outages through OutageViewModel and the outage service's parse cases against the server
 * stand-in: the outage list split into current and planned with its counts, the counts by county
 * and by zip code, the territory check, the outage look-up at a place and where the map moves, an
 * outage's details with its estimated restoration (its marker's times after noon read PM), whether an account is inside an outage; and through
 * the outage screens: the counts, the list with its summary's captions and a county's details (each count named), and a report form refused while its
 * name is empty, then taken on to its review (step 2 / 2) and submitted, the stand-in receiving it and the summary
 * showing it; a guest's report from the log-in screen's Outages tile reviewed with its account's values and kept by the
 * stand-in, its outage map telling the guest the address is not in an outage area; the list's view-by sheet reads County / Zip code / Apply and lists the zip codes.
 */
@RunWith(RobolectricTestRunner::class)
class OutageServiceTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private lateinit var outages: OutageEndpoints
    private val viewModel = OutageViewModel()

    @Before
    fun setUp() {
        outages = server.endpoints(OutageEndpoints::class.java)
    }

    /** Waits for the request's answer: the main looper runs the callbacks that the network thread posts. */
    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): Resource<T> =
        awaitChange(data, request = request)

    private val hour = 3600_000L

    @Test
    fun theOutageListSplitsCurrentFromPlannedAndCountsActiveRestoredAndUpcoming() {
        val now = System.currentTimeMillis()
        outages.addOutage(2, "85201", 25, Date(now - 5 * hour), Date(now - hour), "Restored")

        val response = awaitNext(viewModel.allOutages) { viewModel.getAllOutages() }.data!!

        assertEquals(listOf("Mesa", "Phoenix"), response.currentOutageList.map { it.name })
        assertEquals(listOf("Casa Grande"), response.plannedOutageList.map { it.name })
        assertEquals(1, response.getTotalActiveCount())
        assertEquals(1, response.getTotalPastSevenDaysCount())
        assertEquals(1, response.getTotalUpcomingCount())
        val phoenix = response.currentOutageList.first { it.name == "Phoenix" }
        assertEquals(140L, phoenix.numberOfCustomerAffected)
        assertEquals("85004", phoenix.zipCode)
        assertEquals(1, phoenix.affectedAreas.size)
    }

    @Test
    fun countsByCountyAddUpTheCurrentOutagesAndTheCustomersServed() {
        outages.addOutage(2, "85201", 30, Date(), Date(System.currentTimeMillis() + hour), "")

        val counts = awaitNext(viewModel.outageCounts) {
            viewModel.getRepository().executeRequest(OutageApiUrls.outageCountUrl, "OUTAGE_COUNT_TAG", hashMapOf<String, Any?>("uid" to "1"))
        }.data!!

        val maricopa = counts.first { it.name == "Maricopa" }
        assertEquals(2, maricopa.numberOfOutages)
        assertEquals(170, maricopa.customersAffected)
        assertEquals(4300, maricopa.accountsServed)
        assertEquals(0, counts.first { it.name == "Pinal" }.numberOfOutages)
    }

    @Test
    fun countsByZipNameEachAreaByItsZipCode() {
        val counts = awaitNext(viewModel.outageCountsByZip) { viewModel.fetchOutageByZip("85004") }.data!!

        assertEquals(listOf("85004"), counts.map { it.name })
        assertEquals(140, counts.single().accountsAffected)
    }

    @Test
    fun aPlaceInsideTheTerritoryPassesAndOneOutsideGivesTheServersMessage() {
        assertTrue(awaitNext(viewModel.territoryCheck) { viewModel.checkTerritory(33.45, -112.07) }.data!!)

        val error = awaitNext(viewModel.errorLiveData) { viewModel.checkTerritory(40.0, -100.0) }.data!!
        assertEquals("CHECK_EXISTS_IN_TERRIOTORY_TAG", error.tag)
        assertEquals("This location is outside our service territory.", error.message)
    }

    @Test
    fun theLookUpAtAPlaceFindsTheOutageThatCoversItAndTheMapZoomsToItAlone() {
        val list = awaitNext(viewModel.allOutages) { viewModel.getAllOutages() }.data!!.currentOutageList
        val found = awaitNext(viewModel.outageExists) { viewModel.checkOutageByLatLng(33.452, -112.071) }.data!!
        assertTrue(found.exists)

        val one = OutageLocationResolver(list, found).resolve()
        assertTrue(one.first)
        assertEquals(33.451, one.second!!.latitude, 1e-6)

        val none = awaitNext(viewModel.outageExists) { viewModel.checkOutageByCityZip("", "85201", true) }.data!!
        assertFalse(none.exists)
        assertEquals("There is no outage at this place.", none.message)
        assertEquals(Triple(false, null, null), OutageLocationResolver(list, none).resolve())
    }

    @Test
    fun severalOutagesAtALookUpFitTheMapToTheirBounds() {
        val mesa = outages.addOutage(2, "85201", 10, Date(), Date(System.currentTimeMillis() + hour), "")
        val list = awaitNext(viewModel.allOutages) { viewModel.getAllOutages() }.data!!.currentOutageList
        val both = OutageExist().apply { exists = true; outageIds.addAll(listOf(mesa.incidentId, list.first { it.name == "Phoenix" }.incidentId)) }

        val (zoomIn, point, bounds) = OutageLocationResolver(list, both).resolve()

        assertFalse(zoomIn)
        assertNull(point)
        assertNotNull(bounds)
    }

    @Test
    fun anOutagesDetailsCarryItsCustomersAndEstimatedRestoration() {
        val id = outages.outages.first().incidentId
        val noon = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 5) }
        outages.outages.first().start = noon.time
        outages.outages.first().lastUpdate = Date(noon.timeInMillis + 95 * 60_000L)

        val outage: OutageData = awaitNext(viewModel.outageById) { viewModel.getOutageById(id) }.data!!

        assertEquals(id, outage.incidentId)
        assertEquals("Crew assigned", outage.crewStatus)
        assertTrue(outage.endTime.endsWith("AM") || outage.endTime.endsWith("PM"))
        assertEquals(2, outage.outageType)
        // Its marker's details, opened as a tap on it opens them (OutageFragment3.openDetails): the times after noon read PM.
        OutageDetailFragment.clusterMode = false
        OutageDetailFragment.clusterSelected = false
        ViewFinder.putString(Gson().toJson(listOf(outage)), "OUTAGE_DETAIL_DATA")
        val rows = openModule("OUTAGE_DETAIL").findViewById<RecyclerView>(R.id.rcv_outage_detail_list)!!
        val day = SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(noon.time)
        assertEquals(listOf("$day 12:05 PM", "$day 01:40 PM"), (1..2).map { rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.outage_row_value)!!.text.toString() })
    }

    /** The app caches a GET answer for 60 seconds (velvivia.ConnectivityCacheInterceptor), so each account is asked once. */
    @Test
    fun anAccountIsInsideAnOutageOnlyWhileACurrentOutageCoversItsZip() {
        val (covered, planned) = server.endpoints(AccountEndpoints::class.java).accounts("U1")
        outages.addOutage(2, covered.zip, 12, Date(), Date(System.currentTimeMillis() + hour), "")
        outages.addOutage(1, planned.zip, 12, Date(), Date(System.currentTimeMillis() + hour), "")

        val inside = awaitNext(viewModel.insideOutage) { viewModel.getInsideOutage(covered.number) }.data!!
        assertTrue(inside.isInside)
        assertTrue(inside.label.startsWith("Your address is inside the outage"))
        assertFalse(awaitNext(viewModel.insideOutage) { viewModel.getInsideOutage(planned.number) }.data!!.isInside)
    }

    /** The visible text views under [root] that read [text]. */
    private fun texts(root: View, text: String): List<TextView> = when {
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> if (root.text.toString() == text) listOf(root) else emptyList()
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it), text) }
        else -> emptyList()
    }

    @Test
    fun theOutageScreenCountsTheOutagesAndItsListOpensACountysDetails() {
        val screen = openModule("OUTAGE")
        assertEquals("Current: 1 · Planned: 1 · Restored (7 days): 0", screen.findViewById<TextView>(R.id.outage_map_counts)!!.text.toString())

        screen.findViewById<View>(R.id.outage_map_list_view)!!.performClick()
        idleUntil("the outage list") { screen.findViewById<RecyclerView>(R.id.rv_device_list)?.adapter?.itemCount == 2 }
        val list = screen.findViewById<RecyclerView>(R.id.rv_device_list)!!
        assertEquals("Outages: 1 · Customers affected: 140 of 4300",
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.outage_count_details)!!.text.toString())
        // The summary card names each of its counts.
        val captions = listOf(R.id.txt_outage_zip_code, R.id.txt_outage_zip_date, R.id.outage_scm_text_view)
            .map { ((screen.findViewById<View>(it)!!.parent as ViewGroup).getChildAt(0) as TextView).text.toString() }
        assertEquals(listOf("Outages", "Customers affected", "Your accounts"), captions)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil("the county's details") { screen.supportFragmentManager.findFragmentByTag("OutageListItemDetailFragment")?.view != null }
        val rows = screen.supportFragmentManager.findFragmentByTag("OutageListItemDetailFragment")!!.requireView().findViewById<RecyclerView>(R.id.outage_detail_rv)!!
        testsupport.StartedScreens.layout(rows)
        assertEquals(listOf("Customers affected 140", "Outages 1", "Percent restored 0%", "Customers restored 0"), (0..3).map { i ->
            listOf(R.id.outage_row_title, R.id.outage_row_value).joinToString(" ") { rows.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(it)!!.text }
        })
    }

    @Test
    fun aReportWithAnEmptyNameIsRefusedOnScreenAndAFullOneGoesOnToTheReview() {
        signInFromSplash()
        val account = SelectedAccountHolder.getSelectedAccount()!!.serviceAccountNumber
        val report = openModule("OUTAGE_REPORT")
        val form = report.window.decorView
        // The screen's toolbar shows its title once the screen is shown.
        assertEquals(1, texts(report.findViewById(R.id.dialogToolbar)!!, "Report an outage").size)
        val next = report.findViewById<View>(R.id.report_outage_btn_primary)!!
        report.findViewById<EditText>(R.id.edit_text_10)!!.setText("6025550100")
        assertEquals("(602) 555-0100", report.findViewById<EditText>(R.id.edit_text_10)!!.text.toString()) // typed digits show in the phone mask
        report.findViewById<EditText>(R.id.name_edit_text)!!.setText("") // the form fills in the signed-in user's name

        next.performClick()
        idleSteps(3)
        assertEquals("1 / 2", report.findViewById<TextView>(R.id.stepper)!!.text.toString())
        assertEquals(1, texts(form, "This field is required.").size)

        Thread.sleep(800) // the button takes one tap in 750 ms (SCMButton)
        report.findViewById<EditText>(R.id.name_edit_text)!!.setText("Pat Doe")
        report.findViewById<EditText>(R.id.description_edit_text)!!.setText("Lights out")
        next.performClick()
        idleUntil("the review step") { report.findViewById<TextView>(R.id.stepper)!!.text.toString() == "2 / 2" }
        idleSteps(3)
        assertEquals("2 / 2", report.findViewById<TextView>(R.id.stepper)!!.text.toString())
        val review = report.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ReportOutageReviewFragment>().single()

        // Submit: the stand-in receives the full report and the summary shows what was reported.
        review.requireView().findViewById<View>(R.id.report_outage_btn_primary)!!.performClick()
        idleUntil("the stand-in receives the report") { outages.reports.isNotEmpty() }
        val received = outages.reports.single()
        assertEquals(listOf(account, "Pat Doe", "6025550100", "Lights out"),
            listOf("accountNumber", "reporterName", "phoneNumber", "message").map { received.getString(it) })
        idleUntil("the summary") { report.supportFragmentManager.findFragmentByTag("SuccessDialogFragment")?.view != null }
        val summary = report.supportFragmentManager.findFragmentByTag("SuccessDialogFragment")!!.requireView()
        for (shown in listOf("Outage reported", "Pat Doe", "(602) 555-0100", "Lights out", "Done")) assertEquals(shown, 1, texts(summary, shown).size)
    }

    /** The list's search sent from the keyboard keeps the list to what the typed text matches. */
    @Test
    fun theListsKeyboardSearchKeepsToTheTypedText() {
        val screen = openModule("OUTAGE")
        screen.findViewById<View>(R.id.outage_map_list_view)!!.performClick()
        idleUntil("the outage list") { screen.findViewById<RecyclerView>(R.id.rv_device_list)?.adapter?.itemCount == 2 }
        val list = screen.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<outage.view.OutageFragment2>().single()
        val field = testsupport.find(list.requireView()) { it is com.pelnelio.scm.application.widget.SCMAutoCompleteTextView } as TextView
        field.text = "zzzz"
        idleSteps(5) // the typed text filters the list after a pause
        val matching = screen.findViewById<RecyclerView>(R.id.rv_device_list)!!.adapter!!.itemCount
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        idleSteps(2)
        assertEquals(matching, screen.findViewById<RecyclerView>(R.id.rv_device_list)!!.adapter!!.itemCount)
        assertTrue(matching < 2)
    }

    @Test
    fun theListsViewBySheetOffersCountyOrZipCode() {
        val screen = openModule("OUTAGE")
        screen.findViewById<View>(R.id.outage_map_list_view)!!.performClick()
        idleUntil("the outage list") { screen.findViewById<RecyclerView>(R.id.rv_device_list)?.adapter?.itemCount == 2 }
        screen.findViewById<View>(R.id.masked_otp)!!.performClick()
        idleSteps(5)
        val list = screen.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<outage.view.OutageFragment2>().single()
        val sheet = list.childFragmentManager.findFragmentByTag("ViewOutageBySheetDialogFragment")!!.requireView()
        assertEquals(listOf("County", "Zip code", "Apply"),
            listOf(R.id.dispatch_view, R.id.view_by_view, R.id.view_by_scm_button).map { sheet.findViewById<TextView>(it)!!.text.toString() })
        sheet.findViewById<View>(R.id.view_by_view)!!.performClick()
        sheet.findViewById<View>(R.id.view_by_scm_button)!!.performClick()
        idleUntil("the list by zip code") { !list.isShowingCurrent && screen.findViewById<RecyclerView>(R.id.rv_device_list)?.adapter?.itemCount == outages.areas.size }
    }

    @Test
    fun aReportedOutageIsAcceptedAndListedByTheService() {
        val body = mutableMapOf<String, Any?>("accountNumber" to "1234567890", "reporterName" to "Pat", "phoneNumber" to "6025550100",
            "address1" to "1 Main St", "city" to "Phoenix", "postalCode" to "85004", "message" to "Lights out")

        val response = awaitNext(viewModel.reportResponse) {
            viewModel.getRepository().asyncRunner(OutageRequestConfig.Endpoints.DirctPowerOutageReport, "OUTAGE_REPORT_TAG", body,
                commonHeadersMap = mapOf("uuid" to "U1"))
        }.data!!

        assertTrue(response.isSuccess)
        assertEquals("1234567890", outages.reports.single().getString("accountNumber"))
        assertEquals("Lights out", outages.reports.single().getString("message"))
    }

    @Test
    fun aGuestReportWithoutItsTokenIsRefusedAndOneFromTheLogInScreenIsReviewedAndKept() {
        SessionManager.logout() // a guest: nobody is signed in (another test class may have signed someone in)
        val error = awaitNext(viewModel.errorLiveData) {
            viewModel.getRepository().asyncRunner(OutageRequestConfig.Endpoints.DirctPowerOutageReport, "OUTAGE_REPORT_TAG",
                mutableMapOf("accountNumber" to "1"), commonHeadersMap = mapOf("uuid" to "00000000-0000-0000-0000-000000000000", "Authorization" to "Bearer "))
        }.data!!

        assertEquals("OUTAGE_REPORT_TAG", error.tag)
        assertTrue(outages.reports.isEmpty())
        // The guest's report form labels its zip code field (it had no label).
        val form = openModule("OUTAGE_REPORT")
        assertEquals("Zip code", (form.findViewById<View>(R.id.zip_code)!!.parent.parent as com.google.android.material.textfield.TextInputLayout).hint.toString())
        // From the start, the log-in screen's Outages tile: the outage screen's row starts with a back arrow (it was an empty item) that closes it.
        val login = logInScreen()
        StartedScreens.layout(login.window.decorView)
        SplashStart.tap(login.findViewById(R.id.loginOptionsList)!!, "Outages")
        val screen = StartedScreens.started(login)
        val row = screen.findViewById<ViewGroup>(R.id.dialogToolbar)!!
        assertEquals(listOf("←", "Outage"), (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() })
        // A guest's address is not known to be inside an outage: the map's status says so (it read that the address was inside one).
        idleUntil("the guest's outage status") { screen.findViewById<TextView>(R.id.outage_map_inside)?.text?.toString() == "Your address is not in an outage area." }
        // Its Report an outage: the demo user's account with its own zip code passes the check; the review shows the
        // account's values and Submit sends them, the stand-in keeping the report.
        val demo = server.endpoints(SignInEndpoints::class.java).byName("demo")!!
        val held = server.endpoints(AccountEndpoints::class.java).accounts(demo.uuid).first()
        StartedScreens.layout(screen.window.decorView)
        SplashStart.tap(screen.window.decorView, "Report an outage")
        val report = StartedScreens.started(screen) as androidx.fragment.app.FragmentActivity
        report.findViewById<EditText>(R.id.feedback_view)!!.setText(held.number)
        report.findViewById<EditText>(R.id.zip_code)!!.setText(held.zip)
        report.findViewById<EditText>(R.id.description_edit_text)!!.setText("Lights out")
        report.findViewById<View>(R.id.report_outage_btn_primary)!!.performClick()
        idleUntil("the review step") { report.findViewById<TextView>(R.id.stepper)!!.text.toString() == "2 / 2" }
        val review = report.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ReportOutageReviewFragment>().single().requireView()
        StartedScreens.layout(review)
        val address = "${held.address1}, ${held.city}, ${held.state} ${held.zip}"
        for (shown in listOf(address, "Demo Customer", held.number, "(555) 010-0123", demo.email, "Lights out")) assertEquals(shown, 1, texts(review, shown).size)
        review.findViewById<View>(R.id.report_outage_btn_primary)!!.performClick()
        idleUntil("the stand-in keeps the report") { outages.reports.isNotEmpty() }
        assertEquals(listOf(held.number, "${held.address1} ${held.city} ${held.zip}", "Demo Customer", demo.phone, "Lights out"),
            listOf("accountNumber", "address", "reporterName", "phoneNumber", "message").map { outages.reports.single().getString(it) })
        SplashStart.tap(row, "←")
        assertTrue(screen.isFinishing)
    }
}
