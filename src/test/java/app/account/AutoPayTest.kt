package app.account

import android.os.Looper
import androidx.lifecycle.LiveData
import app.payment.viewmodel.PaymentViewModel
import app.payment.viewmodel2.PaymentMethodViewModel
import app.result.Resource
import net.ApiClient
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
import org.robolectric.Shadows.shadowOf
import payment.parser.ApiEvents
import stubserver.StubServer

/** Job 15: AutoPay enrolment (AutoPayEnrollmentFragment's request) and its cancel (AutoPayClickListener's), seen in the enrol status. */
@RunWith(RobolectricTestRunner::class)
class AutoPayTest {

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

    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T {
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

    private fun accountData(token: String, app: Boolean) = hashMapOf<String, Any>("accountData" to JSONArray().put(JSONObject()
        .put("accountNumber", number).put("amount", 0).put("paymentToken", token).put("uuid", "U1").put("app", app)
        .put("daysBeforeDueDate", 3).put("fullPayment", true)))

    @Test
    fun anAccountEnrolsWithASavedCardAndIsNoLongerEnrolledOnceCancelled() {
        val payments = PaymentViewModel()
        val methods = PaymentMethodViewModel()
        val card = awaitNext(payments.addPaymentMethodResponse) {
            payments.receiptRepository.sendPost(url = ApiEvents.addCardProfileUrl, tag = "ADD_CARD_PROFILE", jsonParams = hashMapOf<String, Any?>(
                "uuid" to "U1", "ccAccountNum" to "4111111111111111", "ccExp" to "209912", "customerName" to "Pat Doe"))
        }

        assertTrue(awaitNext(methods.enrollAutoPayResult) {
            methods.getPaymentService().sendPost(ApiEvents.ENROLL_AUTO_PAY, "ENROLL_AUTO_PAY", accountData(card.paymentTokenGuid, true))
        }!!)
        val enrolled = awaitNext(payments.enrollStatus) { payments.fetchEnrollStatus(number) }!!
        assertTrue(enrolled.enrolled)
        assertEquals(card.paymentTokenGuid, enrolled.paymentToken)
        assertEquals(3, enrolled.daysBeforeDueDate)

        assertTrue(awaitNext(methods.unEnrollAutoPayResult) {
            ApiClient.sendPost(methods.paymentService, ApiEvents.autoPayUnenrollEvent, "UN_ENROLL_AUTO_PAY",
                accountData(card.paymentTokenGuid, false), emptyMap(), emptyMap(), true, LinkedHashMap())
        }!!)
        assertFalse(awaitNext(payments.enrollStatus) { payments.fetchEnrollStatus(number) }!!.enrolled)
    }
}
