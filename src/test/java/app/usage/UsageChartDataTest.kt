package app.usage

import android.os.Looper
import app.remote2.ApiUrlsHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.UsageEndpoints
import usage.chart.UsageChartViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Usage charts (job 20) against the server stand-in: the hourly electric usage request that the usage
 * screen (UsageOverviewFragment.loadUsageData) sends through UsageChartViewModel's UsageRequester, and
 * the series UsageResponseParser hands the chart: one reading an hour, in time order, with the meter's
 * consumption of that hour.
 */
@RunWith(RobolectricTestRunner::class)
class UsageChartDataTest {

    private lateinit var server: StubServer
    private val number = "1234567890"

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty("scm.server")
    }

    @Test
    fun theHourlyChartShowsEachHourOfTheDayWithTheMeterReading() {
        val usage = server.endpoints(UsageEndpoints::class.java)
        val meter = usage.meters(number).first { it.type == 1 }
        val day = Calendar.getInstance().apply {
            add(Calendar.DATE, -1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        usage.setReading(number, meter.meterNumber, Calendar.getInstance().apply { time = day.time; set(Calendar.HOUR_OF_DAY, 18) }.time, 7.25)
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        val params = hashMapOf<String, Any?>("accountNumber" to number, "meterNumber" to meter.meterNumber,
            "from" to format.format(day.time), "to" to format.format(day.timeInMillis + 86_399_000L),
            "periodicity" to "H", "uom" to "K")
        val viewModel = UsageChartViewModel()

        viewModel.api.makeRequest(ApiUrlsHolder.electric, "GET_ELECTRIC", params)
        val end = System.currentTimeMillis() + 10_000
        while (viewModel.electricData.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val series = viewModel.electricData.value?.data ?: throw AssertionError("no answer: " + viewModel.errorLiveData.value?.data)
        assertEquals(24, series.size)
        (0 until 24).forEach { assertEquals(meter.reading(day.timeInMillis + it * 3_600_000L), series[it].consumptionValue, 0.005) }
        assertEquals(day.time, series.first().startDate)
        assertEquals(7.25, series[18].consumptionValue, 0.0)
    }
}
