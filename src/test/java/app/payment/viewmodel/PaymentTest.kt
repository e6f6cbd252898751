package app.payment.viewmodel

import android.util.Base64
import androidx.lifecycle.LiveData
import app.result.Resource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import payment.parser.ApiEvents
import stubserver.BillingEndpoints
import stubserver.StubServer
import testsupport.awaitChange

/** Job 13: a guest pays a bill by card (the request MakePaymentFragment's submitPaymentRequest sends) and gets its receipt. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {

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

    @Test
    fun aCardPaymentLowersTheBalanceAndItsReceiptNamesTheTransaction() {
        val account = server.endpoints(BillingEndpoints::class.java).account(number)
        val viewModel = PaymentViewModel()
        val card = hashMapOf<String, Any?>("accountNumber" to number, "CustomerName" to "Pat Doe", "ccAccountNum" to "4111111111111111",
            "ccExp" to "209912", "cardCVV" to "123", "amount" to "25.00", "ConvenienceFee" to "1.50", "paymentMethodType" to 1,
            "isLoggedIn" to false, "isDuplicatePayment" to false, "serviceAccountNumber" to number, "ChannelType" to "ANDROID")

        val paid = awaitNext(viewModel.paymentResponse) {
            viewModel.receiptRepository.sendPost(url = ApiEvents.CARD_PAYMENT_URL, tag = "MAKE_NEW_CARD_PAYMENT", jsonParams = card)
        }

        assertEquals("Success", paid.paymentStatus)
        val recorded = account.payments.last()
        assertEquals(paid.transactionId, recorded.id)
        assertEquals(25.0, recorded.amount, 0.001)
        val receipt = awaitNext(viewModel.receiptText) { viewModel.printReceipt(paid.transactionId, null, "") }
        val pdf = String(Base64.decode(receipt, Base64.DEFAULT), Charsets.ISO_8859_1) // as the success screen's saveFile reads it
        assertTrue(pdf.startsWith("%PDF"))
        assertTrue(pdf.contains("Transaction ${paid.transactionId}"))
        assertTrue(pdf.contains("Amount 25.00"))
    }
}
