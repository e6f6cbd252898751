package app.billing

import androidx.lifecycle.LiveData
import app.billing.viewmodel.BillingViewModel
import app.network2.ServiceUrls
import app.payment.data.entities.EPPEnrollmentStatus
import app.payment.model.HistoryDateFormatter
import app.payment.viewmodel.BillingHistoryViewModel
import app.payment.viewmodel.BudgetBillingViewModel
import app.result.Resource
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BillingEndpoints
import stubserver.StubServer
import java.util.Calendar
import testsupport.awaitChange

/**
 * Billing against the server stand-in, through the view models the billing screens use: the current
 * bill of the dashboard's billing card (job 11), the billing history and a past bill's summary (job 12),
 * and budget billing's eligibility and enrollment (job 17).
 */
@RunWith(RobolectricTestRunner::class)
class BillingJobsTest {

    private lateinit var server: StubServer
    private lateinit var billing: BillingEndpoints
    private val number = "1234567890"

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
        billing = server.endpoints(BillingEndpoints::class.java)
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty("scm.server")
    }

    /** Waits for the request's answer: the main looper runs the callbacks that the network thread posts. */
    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T =
        awaitChange(data, request = request).data!!

    @Test
    fun theCurrentBillIsTheLatestBillWithWhatIsDueNow() {
        val bill = billing.addBill(number, 80.25)
        val viewModel = BillingViewModel()

        val current = awaitNext(viewModel.billDetailData) { viewModel.requests.fetchCurrentBill(number, null, "") }

        assertEquals(number, current.accountNumber)
        assertEquals(bill.invoiceId, current.invoiceNumber)
        assertEquals(bill.previousBalance + 80.25, current.amountDue, 0.001)
    }

    @Test
    fun theHistoryListsTheBillsOfTheRangeAndAPastBillOpensItsSummary() {
        val viewModel = BillingHistoryViewModel()
        val from = Calendar.getInstance().apply { add(Calendar.MONTH, -2); set(Calendar.DAY_OF_MONTH, 1) }.time
        val params = hashMapOf<String, Any?>("accountNumbers" to JSONArray().put(number),
            "startDate" to HistoryDateFormatter.format(from), "endDate" to HistoryDateFormatter.format(java.util.Date()))

        val history = awaitNext(viewModel.billingHistory) {
            viewModel.getRepository().sendPost(ServiceUrls.billHistoryUrl, "GET_BILLING_HISTORY", params)
        }

        val bills = billing.account(number).bills.takeLast(3)
        assertEquals(bills.map { it.invoiceId }, history.map { it.state })
        val past = bills.first()
        val summary = awaitNext(viewModel.billSummary) { viewModel.fetchBillSummary(number, past.invoiceId) }
        assertEquals(past.charges, summary.currentCharges, 0.001)
        assertEquals(past.paymentReceived, summary.paymentReceived, 0.001)
    }

    @Test
    fun anEligibleAccountEnrollsInBudgetBillingAtItsAverageAndIsThenEnrolled() {
        val viewModel = BudgetBillingViewModel()
        val offer = awaitNext(viewModel.eligibilityResult) { viewModel.checkEppEligibility(number) }
        assertTrue(offer.isEligible)
        val lastYear = billing.account(number).bills.takeLast(12)
        assertEquals(lastYear.sumOf { it.charges } / 12, offer.amount, 0.01)

        assertTrue(awaitNext(viewModel.updateResult) { viewModel.updateEpp(number, 1) })
        assertEquals(EPPEnrollmentStatus.ENROLL_SUCESS, viewModel.enrollmentStatus.value)

        val after = awaitNext(viewModel.eligibilityResult) { viewModel.checkEppEligibility(number) }
        assertTrue(after.isEnrolled)
        assertFalse(after.isEligible)
    }
}
