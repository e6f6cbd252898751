package greenbutton

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.payment.model.HistoryDateRange
import app.remote2.ApiUrlsHolder
import app.usage2.UsageOverviewFragment
import app.util5.SelectedAccountHolder
import com.pelnelio.scm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubserver.StubServer
import stubserver.UsageEndpoints
import testsupport.awaitChange
import usage.chart.UsageChartViewModel
import testsupport.AndroidUrlConnections
import testsupport.StandIn
import testsupport.idleSteps
import testsupport.idleUntil
import testsupport.openModule
import testsupport.signInFromSplash
import java.util.Date

/**
 * Green Button download by use: demo signs in from the start and the menu row opens its screen; the chosen meter's range is checked with the
 * server, downloaded and handed to a share chooser as the file the server names; a range that ends
 * before it starts is refused on screen without a request, one with no data is told so; and a refusal by the server hands back its
 * "Message" and no file.
 */
@RunWith(RobolectricTestRunner::class)
class GreenButtonDownloadTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private lateinit var number: String

    @Before
    fun start() {
        AndroidUrlConnections.install()
        signInFromSplash()
        idleUntil("the account the sign-in selects") { SelectedAccountHolder.selectedAccount != null }
        number = SelectedAccountHolder.selectedAccount!!.serviceAccountNumber
    }

    @Test
    fun theChosenRangeIsDownloadedAndSharedAndAReversedRangeIsRefused() {
        val activity = openModule("GREEN_BUTTOON_DOWNLOAD")
        val screen = activity.supportFragmentManager.fragments.filterIsInstance<UsageOverviewFragment>().single()
        val submit = screen.requireView().findViewById<View>(R.id.btnSubmit)!!

        assertTrue("the screen's title", testsupport.withText(activity.window.decorView, "Download my data") != null)
        submit.performClick()
        var chooser: Intent? = null
        idleUntil("the share chooser") { chooser = shadowOf(activity).nextStartedActivity; chooser != null }
        val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("GreenButton_E${number}01.xml", shared.lastPathSegment)
        val text = activity.contentResolver.openInputStream(shared)!!.bufferedReader().readText()
        assertTrue(text.contains("<title>Green Button E${number}01</title>") && text.contains("<espi:IntervalReading>"))

        screen.applyHistoryFilter(HistoryDateRange().apply { startDate = Date(); endDate = Date(System.currentTimeMillis() - 10 * 86_400_000L) })
        submit.performClick()
        idleSteps(5)
        val refusal = ShadowAlertDialog.getLatestAlertDialog()!!
        assertEquals(screen.invalidRangeMessage(), refusal.findViewById<TextView>(R.id.tvDescription)!!.text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)

        // A range still to come has no data: the user is told so, and nothing is downloaded.
        screen.applyHistoryFilter(HistoryDateRange().apply { startDate = Date(System.currentTimeMillis() + 10 * 86_400_000L); endDate = Date(System.currentTimeMillis() + 20 * 86_400_000L) })
        Thread.sleep(800)
        submit.performClick()
        idleUntil("the no-data alert") { ShadowAlertDialog.getLatestAlertDialog() !== refusal }
        assertEquals("No data is available to download.", ShadowAlertDialog.getLatestAlertDialog()!!.findViewById<TextView>(R.id.tvDescription)!!.text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theSubmitsRangeCheckFindsTheMetersData() {
        val meter = server.endpoints(UsageEndpoints::class.java).meters("1001").first().meterNumber
        val chart = UsageChartViewModel()
        // UsageClickListener's submit: the range has data, so the download may follow.
        val exists = awaitChange(chart.greenButtonDataCount) {
            chart.api.makeRequest(ApiUrlsHolder.greenButtonCount, "GET_GREEN_BUTTON_DATA_COUNT", mapOf("accountNumber" to "1001",
                "meterNumber" to meter, "startDate" to "2024-01-01", "endDate" to "2024-01-31", "serviceType" to "Electric"))
        }
        assertEquals(true, exists.data)
    }

    @Test
    fun aRefusalGivesTheServersMessageAndNoFile() {
        val request = GreenButtonRequestData("1001", "X0", "2024-01-01", "2024-01-31", "D", "1 Main St", "Pat Doe", "Electric", "kWh",
            "pat@example.com", "u1").toJson()
        val (path, message) = GreenButtonDownloader.downloadData(RuntimeEnvironment.getApplication(), ApiUrlsHolder.greenButton, request, "usage")

        assertNull(path)
        assertEquals("No meter found for the request.", message)
    }
}
