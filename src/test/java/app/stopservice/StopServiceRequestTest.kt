package app.stopservice

import androidx.lifecycle.LiveData
import app.account.model.MeterSummary
import app.account.model.ProfileData
import app.account.model.RequestServiceResult
import app.parser.AccountInformationParser
import app.result.Resource
import app.service.viewmodel.ServiceViewModel
import app.util.SessionManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.ServiceEndpoints
import stubserver.StubServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import testsupport.awaitChange

/**
 * Stopping service (job 23) through ServiceViewModel against the server stand-in: the stop form takes
 * a work date offered for the premise, submits the stop request with the fields StopServiceFragment
 * sends, and the request tracker then lists the submitted order.
 */
@RunWith(RobolectricTestRunner::class)
class StopServiceRequestTest {

    private lateinit var server: StubServer
    private val viewModel = ServiceViewModel()

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject().put("accessToken", server.issueToken("U1"))
            .put("user", JSONObject().put("uuid", "U1").put("userId", "U1"))))
    }

    @After
    fun tearDown() {
        SessionManager.logout()
        server.close()
        System.clearProperty("scm.server")
    }

    /** Waits for the request's answer: the main looper runs the callbacks that the network thread posts. */
    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T =
        awaitChange(data, { "no answer: " + (viewModel.errorLiveData.value?.data as? app.error2.ApiErrorDetails)?.message }, request).data!!

    @Test
    fun aSubmittedStopRequestIsListedByTheTracker() {
        val today = SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Date())
        val dates: ProfileData = awaitNext(viewModel.workingDates) { viewModel.fetchWorkingDates("7001001", "SP", today, 10, null, null) }
        val stopDate = dates.workDates.first()

        val params = hashMapOf<String, Any?>("saveForm" to false, "premiseNumber" to "7001001",
            "mailingAddress" to JSONObject(), "stopDate" to stopDate.formatIsoDate(), "appointmentTime" to "",
            "uuid" to SessionManager.getUserDetails()?.uuid, "optInTextFlag" to false, "optInTextContactNumber" to "",
            "moveOutAccessInstructions" to "", "moveOutReason" to "Moving",
            "metersList" to JSONArray().put(JSONObject().put("meterNumber", "E100200").put("type", "1")),
            "extension" to JSONObject().put("paperlessFlag", "false").put("customerNumber", "C1001"))
        val result: RequestServiceResult = awaitNext(viewModel.moveOutServiceResult) { viewModel.executeMoveOut(null, "null", params) }

        val tracked: ArrayList<MeterSummary> = awaitNext(viewModel.requestTrackerData) { viewModel.fetchRequestTracker() }
        val order = tracked.single { it.serviceOrderNumber == result.serviceOrderNumber }
        assertEquals("SP", order.serviceType)
        assertEquals("Submitted", order.serviceStatus)
        assertEquals("7001001", order.premiseNumber)
        val recorded = server.endpoints(ServiceEndpoints::class.java).orders.single()
        assertEquals(stopDate.formatIsoDate(), recorded.optString("stopDate"))
    }
}
