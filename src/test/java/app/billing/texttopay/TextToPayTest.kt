package app.billing.texttopay

import androidx.lifecycle.LiveData
import app.network2.ServiceUrls
import app.payment.viewmodel.TextToPayViewModel
import app.result.Resource
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import testsupport.awaitChange

/** Job 16: text to pay enrolment (TextToPayFragment's request), its pending status, and the unenrolment (TextToPayClickListener2's). */
@RunWith(RobolectricTestRunner::class)
class TextToPayTest {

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

    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T =
        awaitChange(data, request = request).data!!

    private fun preference(action: String, id: String) = hashMapOf<String, Any?>("uuId" to "U1", "preference" to JSONArray().put(JSONObject()
        .put("accountNumber", number).put("channel", 1).put("phoneNumber", "6025550100").put("action", action)
        .put("textTopayId", id).put("paymentToken", "")))

    @Test
    fun anEnrolmentIsPendingWithItsPhoneAndIsGoneOnceUnenrolled() {
        val viewModel = TextToPayViewModel()
        val id = awaitNext(viewModel.enrollTokenResult) {
            viewModel.getBillingApi().sendPost(ServiceUrls.textPreferenceEnrollUrl, "TEXT_TO_PAY_ENROLL", preference("A", ""))
        }
        assertTrue(id.isNotEmpty())

        val pending = awaitNext(viewModel.enrollStatusResult) { viewModel.fetchEnrollStatus(number, "U1") }.preferences!!.single()
        assertEquals(id, pending.textTopayId)
        assertEquals("6025550100", pending.phoneNumber)
        assertEquals(0, pending.status)

        assertFalse(awaitNext(viewModel.enrollToggleResult) {
            viewModel.getBillingApi().sendPost(ServiceUrls.textPreferenceEnrollUrl, "TEXT_TO_PAY_UN_ENROLL", preference("D", id))
        })
        assertTrue(awaitNext(viewModel.enrollStatusResult) { viewModel.fetchEnrollStatus(number, "U1") }.preferences.orEmpty().isEmpty())
    }
}
