package billing.extension

import androidx.lifecycle.LiveData
import app.payment.model.BillingInfo
import app.payment.viewmodel.PaymentArrangementViewModel
import app.result.Resource
import app.util.AppUtils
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
import testsupport.awaitChange

/** Job 18: a payment extension and an installment plan, asked for as PaymentArrangementFragment and ProfileFragment send them. */
@RunWith(RobolectricTestRunner::class)
class PaymentArrangementTest {

    private lateinit var server: StubServer
    private val number = "1234567890"
    private val viewModel = PaymentArrangementViewModel()

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
        server.endpoints(BillingEndpoints::class.java).addBill(number, 90.0)
    }

    @After
    fun tearDown() {
        server.close()
        System.clearProperty("scm.server")
    }

    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T =
        awaitChange(data, request = request).data!!

    @Test
    fun anEligibleBillIsExtendedOnceToItsExtensionDate() {
        val offer = awaitNext(viewModel.paymentExtensionEligibility) { viewModel.getPaymentExtensionEligibility(number) }
        assertTrue(offer.isEligible)
        assertTrue(offer.amount > 0)

        assertTrue(awaitNext(viewModel.paymentExtensionResult) {
            viewModel.setPaymentExtension("U1", number, "C1", AppUtils.formatAmount(offer.amount), offer.extensionDate, offer.dueDate)
        })

        val after = awaitNext(viewModel.paymentExtensionEligibility) { viewModel.getPaymentExtensionEligibility(number) }
        assertTrue(after.isRequested)
        assertFalse(after.isEligible)
        assertEquals(offer.extensionDate, after.extensionDate)
    }

    @Test
    fun theChosenInstallmentsSplitTheBalanceOnceEnrolled() {
        val plan = awaitNext(viewModel.installmentPlanResult) { viewModel.getInstallmentPlan(number) }
        assertTrue(plan.isEligible)
        val three = plan.totalBalanceInstallments.first { it.numericSuffix == 3 }

        assertTrue(awaitNext(viewModel.installmentEnrollResult) {
            viewModel.enrollInstallmentPlan("U1", number, "C1", BillingInfo().apply { accountSummary = plan; paymentAmount = three })
        })

        val enrolled = awaitNext(viewModel.installmentPlanResult) { viewModel.getInstallmentPlan(number) }
        assertTrue(enrolled.isEnrolled)
        assertEquals(3, enrolled.installmentPlans.size)
        assertEquals(plan.totalAmount, enrolled.installmentPlans.sumOf { it.amount }, 0.001)
    }
}
