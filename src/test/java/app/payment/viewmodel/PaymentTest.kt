package app.payment.viewmodel

import android.os.Looper
import android.util.Base64
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.SessionManager
import billing.payment.MakePaymentFragment
import billing.payment.MakePaymentFragment2
import androidx.fragment.app.FragmentActivity
import app.util.UiHelper
import org.junit.Assert.assertNull
import com.pelnelio.scm.R
import com.pelnelio.scm.module.billing.view.payment_center.view.DorneTorActivity
import org.robolectric.Shadows.shadowOf
import testsupport.StartedScreens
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

/** Job 13: "Pay now" before log-in reaches the guest payment form; a guest pays a bill by card (the request MakePaymentFragment's submitPaymentRequest sends) and gets its receipt. */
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
        SessionManager.logout()
        server.close()
        System.clearProperty("scm.server")
    }

    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T =
        awaitChange(data, request = request).data!!

    /** The log-in screen's "Pay now" tile opens the payment centre, whose grid lists its options; its "Pay now" opens the account check of a guest payment. */
    @Test
    fun payNowBeforeLogInReachesTheGuestPaymentForm() {
        val login = StartedScreens.openLogin()
        StartedScreens.layout(login.window.decorView)
        val tile = login.findViewById<RecyclerView>(R.id.loginOptionsList)!!.getChildAt(0)
        assertEquals("Pay now", tile.findViewById<TextView>(R.id.moduleTileTitle)!!.text.toString())
        tile.performClick()

        val centre = StartedScreens.started(login) as DorneTorActivity
        val grid = centre.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertTrue(StartedScreens.idleUntil { grid.adapter != null })
        StartedScreens.layout(centre.window.decorView)
        assertEquals(listOf("Pay now", "Pay by phone", "Pay by text", "AutoPay", "Pay in person"),
            (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.moduleTileTitle)!!.text.toString() })
        grid.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val payment = centre.supportFragmentManager.findFragmentByTag("PayBillFragment")!!
        assertTrue(StartedScreens.idleUntil { payment.childFragmentManager.findFragmentByTag("PayBillVerifyAccountFragment") is MakePaymentFragment2 })
    }

    /** The bill's pay screen signed in: Continue with no payment method chosen tells the user to choose one. */
    @Test
    fun continueWithNoMethodChosenAsksForOne() {
        val login = StartedScreens.signIn()
        UiHelper.startModuleActivity(login, "PAY_BILL", null)
        val billing = StartedScreens.started(login) as FragmentActivity
        val steps = billing.supportFragmentManager.fragments.single().childFragmentManager
        assertTrue(StartedScreens.idleUntil { steps.findFragmentByTag("AuthPayBillStepOneFragment")?.view != null })
        val step = steps.findFragmentByTag("AuthPayBillStepOneFragment") as MakePaymentFragment
        assertNull(step.selectedPaymentMethod)
        step.binding!!.accountPaymentButtons.btnSaveAccount.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        assertEquals("Select a payment method.", billing.findViewById<TextView>(R.id.txtTpMsg)?.text?.toString())
    }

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
