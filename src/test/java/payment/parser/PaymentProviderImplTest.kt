package payment.parser

import app.payment.AddPaymentMethodResponseData
import app.payment.BankInfo
import app.payment.PaymentMethod
import app.payment.model.AccountBalance
import app.result2.ErrorResult
import app.result2.SuccessResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The payment portal's replies as the app reads them: a payment's new balance, a
 * declined payment, a saved profile, the profile list and the routing number look-up.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentProviderImplTest {
    private val parser = PaymentProviderImpl()

    @Test
    fun aPaymentGivesTheBalanceAfterItAndADeclineGivesTheReason() {
        val ok = parser.parseResponse(
            """{"StatusCode":"200","SCMReasonCode":"","content":{"status":"200","responseText":"Payment successful",
               "transactionId":"369946465","paymentStatus":"Success","balance":99.86,"amount":20.5}}""",
            200, "MAKE_NEW_CARD_PAYMENT"
        ) as SuccessResult
        val balance = ok.data as AccountBalance
        assertEquals(99.86, balance.balance, 0.001)
        assertEquals("369946465", balance.transactionId)

        val declined = parser.parseResponse(
            """{"StatusCode":"200","SCMReasonCode":"SCM007","content":{"balance":99.86,"status":"402",
               "responseText":"The card has expired."}}""",
            200, "MAKE_NEW_CARD_PAYMENT"
        )
        assertTrue(declined is ErrorResult)
        assertEquals("The card has expired.", (declined as ErrorResult).errMessage)
    }

    @Test
    fun aSavedProfileAndTheProfileListAreRead() {
        val added = parser.parseResponse(
            """{"StatusCode":"200","SCMReasonCode":"","content":{"status":200,"responseCode":1,"accountNumber":"1001",
               "walletEmail":"","customerRefNum":"46650244","paymentTokenGuid":"e1ab","responseText":"saved","uuid":"u1"}}""",
            200, "ADD_CARD_PROFILE"
        ) as SuccessResult
        assertEquals("e1ab", (added.data as AddPaymentMethodResponseData).paymentTokenGuid)

        val list = parser.parseResponse(
            """{"StatusCode":"200","SCMReasonCode":"","content":{"profileResponse":[{"paymentMethodType":"1",
               "cardNumber":"1111","paymentMethodSubType":"4","expiry":"203012","paymentTokenGuid":"e1ab"}]}}""",
            200, "GET_PAYMENT_PROFILE_LIST"
        ) as SuccessResult
        @Suppress("UNCHECKED_CAST")
        val methods = list.data as List<PaymentMethod>
        assertEquals("CARD", methods.single().type)
        assertEquals("203012", methods.single().expiryDate)
    }

    @Test
    fun theRoutingNumberLookUpGivesTheBankOrAnError() {
        val found = parser.parseResponse("""{"routingNumber":"123456780","bankName":"Example Community Bank"}""", 200, "GET_BANK_NAME")
        assertEquals("Example Community Bank", ((found as SuccessResult).data as BankInfo).bankName)

        val unknown = parser.parseResponse(
            """{"status":{"error":true,"code":404,"message":"No bank has the routing number 123456789."}}""", 404, "GET_BANK_NAME"
        )
        assertTrue(unknown is ErrorResult)
    }
}
