package app.contactsupport

import android.os.Looper
import androidx.lifecycle.LiveData
import app.contactrepository.ContactUsUrls
import app.parser.AccountInformationParser
import app.result.Resource
import app.stopservice.getRepository
import app.stopservice.makeNetworkRequest
import app.util.SessionManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Job 25, contact us: the form's request (ContactUsFragment's fields through ContactSupportViewModel)
 * gets a ticket number, and the request tracker (TicketListFragment.trackRequest) opens that ticket
 * with the topic and comment that were sent.
 */
@RunWith(RobolectricTestRunner::class)
class ContactRequestTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject("""{"accessToken":"t","user":{"uuid":"U1","userId":"U1"}}""")))
    }

    @After
    fun tearDown() {
        SessionManager.logout()
        server.close()
        System.clearProperty("scm.server")
    }

    /** Waits for the request's answer: the main looper runs the callbacks the network thread posts. */
    private fun <T> awaitNext(data: LiveData<Resource<T>?>, request: () -> Unit): T {
        val before = data.value
        request()
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val now = data.value
            if (now != null && now !== before) return now.data!!
            Thread.sleep(20)
        }
        throw AssertionError("no answer")
    }

    @Test
    fun aSentRequestGetsATicketThatTheTrackerOpensWithWhatWasSent() {
        val viewModel = ContactSupportViewModel()
        val sent = awaitNext(viewModel.connectMeRequestData) {
            viewModel.createConnectMeRequest(hashMapOf("uuid" to "U1", "topic" to "Billing question",
                "subject" to "High bill", "comment" to "Why so high?", "messageCategory" to "41", "trackingId" to ""))
        }

        val detail = awaitNext(viewModel.trackRequestDetailData) {
            viewModel.getRepository().makeNetworkRequest(ContactUsUrls.TRACK_REQUEST_DETAIL_URL, "TRACK_REQUEST_DETAIL",
                hashMapOf("uuid" to "U1", "ticketNumber" to sent.referenceId))
        }!!
        assertEquals(sent.referenceId, detail.ticketNumber)
        assertEquals("Billing question", detail.topic)
        assertEquals("Why so high?", detail.comments)
    }
}
