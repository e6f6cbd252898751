package greenbutton

import org.robolectric.RuntimeEnvironment
import app.remote2.ApiUrlsHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.UsageEndpoints
import testsupport.awaitChange
import usage.chart.UsageChartViewModel
import testsupport.AndroidUrlConnections
import java.io.File

/**
 * Green Button download (job 21): the request posts the selected meter and range, a 200 answer
 * with a file name is saved under that name, and a refusal hands back the server's "Message".
 */
@RunWith(RobolectricTestRunner::class)
class GreenButtonDownloadTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        AndroidUrlConnections.install()
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty("scm.server")
    }

    private fun request(meter: String) = GreenButtonRequestData(
        "1001", meter, "2024-01-01", "2024-01-31", "D", "1 Main St", "Pat Doe", "Electric", "kWh",
        "pat@example.com", "u1"
    ).toJson()

    @Test
    fun savesTheFileTheServerNames() {
        val (path, _) = GreenButtonDownloader.downloadData(
            RuntimeEnvironment.getApplication(), ApiUrlsHolder.greenButton, request("E100101"), "usage"
        )

        assertNotNull(path)
        assertEquals("GreenButton_E100101.xml", File(path!!).name)
        assertTrue(File(path).readText().contains("E100101"))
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
        val (path, message) = GreenButtonDownloader.downloadData(
            RuntimeEnvironment.getApplication(), ApiUrlsHolder.greenButton, request("X0"), "usage"
        )

        assertNull(path)
        assertEquals("No meter found for the request.", message)
    }
}
