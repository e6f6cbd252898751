package billing.extension

import android.app.Application
import android.os.Looper
import android.view.View
import app.data.sync.getMasterUrl
import app.util.SessionManager
import app.util.UiHelper
import app.util5.SelectedAccountHolder
import com.pelnelio.scm.R
import com.pelnelio.scm.module.billing.view.BillingActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BillingEndpoints
import stubserver.ConfigEndpoints
import stubserver.StubServer

/**
 * Job 18, by use: demo signs in, the menu row opens the payment arrangements, the extension's review
 * sheet requests an extension, and the installment button's request screen refuses REQUEST without a
 * number of installments, then enrolls the chosen one.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentArrangementTest {

    private lateinit var server: StubServer
    private lateinit var billing: BillingEndpoints
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
        // The rights the arrangements screen checks, held by the accounts' role.
        val config = server.endpoints(ConfigEndpoints::class.java)
        for (right in listOf("Billing.PaymentExtension.View", "Billing.PaymentExtension.Modify", "Billing.Installment.View", "Billing.Installment.Modify")) {
            config.grant("Owner", right)
        }
        billing = server.endpoints(BillingEndpoints::class.java)
    }

    @After
    fun tearDown() {
        SessionManager.logout()
        server.close()
        System.clearProperty("scm.server")
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150))
            Thread.sleep(30)
        }
    }

    /** Demo signs in on the log-in screen after the start's configuration check; sign-in selects an account. */
    private fun signIn(): String {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.maintenanceViewModel.value.fetchJson()
        idleUntil { runBlocking(Dispatchers.IO) { getMasterUrl("10") } != null }
        login.startLogin("demo", "Demo@1234")
        idleUntil { shadowOf(app).nextStartedActivity?.component?.className?.endsWith("DashboardActivity") == true }
        return SelectedAccountHolder.selectedAccount!!.serviceAccountNumber
    }

    /** The screen [moduleId] opens with, as the menu row and the screens' buttons start it. */
    private fun started(): BillingActivity {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(BillingActivity::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(BillingActivity::class.java, intent).setup().get()
    }

    private fun View.tap(id: Int) {
        findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anEligibleAccountRequestsAnExtensionAndAnInstallmentPlan() {
        val number = signIn()
        billing.addBill(number, 90.0)
        UiHelper.startModuleActivity(app, "BILLING_PAYMENT_ARRANGEMENT")
        val screen = started().supportFragmentManager.fragments.single() as PaymentArrangementFragment
        idleUntil { screen.paymentExtensionState != null && screen.installmentState != null }
        assertTrue(screen.paymentExtensionState!!.isEligible)

        screen.requireView().tap(R.id.btnRequestExtension)
        val sheet = screen.childFragmentManager.findFragmentByTag("PaymentExtBottomSheetDialogFragment")!!
        sheet.requireView().tap(R.id.btnSubmit)
        idleUntil { screen.paymentExtensionState?.isRequested == true && screen.installmentState != null }
        assertNotNull(billing.account(number).extensionRequestedTo)
        assertEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.llExtensionStatus)!!.visibility)

        screen.requireView().tap(R.id.btnRequestInstallmentPlan)
        val flow = started().supportFragmentManager.fragments.single()
        val step = flow.childFragmentManager.fragments.single() as InstallmentRequestFragment
        val request = step.binding!!.primaryButtonLayout.btnPrimary
        request.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull("REQUEST without a number of installments is refused", step.quantityPicker!!.layout?.error)
        assertNull("REQUEST without a number of installments is refused", flow.childFragmentManager.findFragmentByTag("InstallmentReviewFragment"))
        step.quantityPicker!!.editText.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        step.dialogHelper!!.list.getChildAt(1).performClick()
        Thread.sleep(800) // the button takes one tap in 750 ms
        request.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val review = flow.childFragmentManager.findFragmentByTag("InstallmentReviewFragment") as InstallmentReviewFragment
        review.binding!!.primaryButtonLayout.btnPrimary.performClick()
        idleUntil { billing.account(number).installmentCount > 0 }
        assertEquals(3, billing.account(number).installmentCount)
    }
}
