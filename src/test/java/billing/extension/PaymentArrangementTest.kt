package billing.extension

import testsupport.StandIn
import testsupport.idleUntil
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.util.UiHelper
import app.util5.SelectedAccountHolder
import com.pelnelio.scm.R
import com.pelnelio.scm.module.billing.view.BillingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BillingEndpoints
import stubserver.StubServer
import testsupport.signInFromSplash
import testsupport.withText
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Payment arrangements, by use: demo signs in from the start, the menu row opens the payment arrangements, the extension's review
 * sheet requests an extension, and the installment button's request screen refuses REQUEST without a
 * number of installments, then enrolls the chosen one.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentArrangementTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private lateinit var billing: BillingEndpoints
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        billing = server.endpoints(BillingEndpoints::class.java)
    }


    /** Demo signs in from the start (the splash loads the features and the role's rights); sign-in selects an account. */
    private fun signIn(): String {
        signInFromSplash()
        idleUntil { SelectedAccountHolder.selectedAccount != null }
        return SelectedAccountHolder.selectedAccount!!.serviceAccountNumber
    }

    /** The screen [moduleId] opens with, as the menu row and the screens' buttons start it. */
    private fun started(): BillingActivity {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(BillingActivity::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(BillingActivity::class.java, intent).setup().get()
    }

    /** Taps button [id]; SCMButton takes one tap in 750 ms, so a tap waits that long after the last. */
    private fun View.tap(id: Int) {
        Thread.sleep(800)
        findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anEligibleAccountRequestsAnExtensionAndAnInstallmentPlan() {
        val number = signIn()
        val bill = billing.addBill(number, 90.0)
        UiHelper.startModuleActivity(app, "BILLING_PAYMENT_ARRANGEMENT")
        val screen = started().supportFragmentManager.fragments.single() as PaymentArrangementFragment
        idleUntil { screen.paymentExtensionState != null && screen.installmentState != null }
        assertTrue(screen.paymentExtensionState!!.isEligible)

        screen.requireView().tap(R.id.btnRequestExtension)
        val sheet = screen.childFragmentManager.findFragmentByTag("PaymentExtBottomSheetDialogFragment")!!
        sheet.requireView().tap(R.id.btnSubmit)
        // The request reloads both cards (their states are nulled and fetched again): wait for both.
        idleUntil { screen.paymentExtensionState?.isRequested == true && screen.installmentState != null }
        assertNotNull(billing.account(number).extensionRequestedTo)
        assertEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.llExtensionStatus)!!.visibility)
        // The extension runs from the bill's due date to the date requested (the two were swapped), and the
        // installment card counts the plans offered (it read 0).
        val date = SimpleDateFormat("MMMM dd, yyyy", Locale.US)
        assertEquals(date.format(bill.dueDate), screen.requireView().findViewById<TextView>(R.id.startDateText)!!.text.toString())
        assertEquals("Ends on " + date.format(billing.account(number).extensionRequestedTo),
            screen.requireView().findViewById<TextView>(R.id.endDateText)!!.text.toString())
        assertEquals("You can choose from 3 installment plans.", screen.requireView().findViewById<TextView>(R.id.hintText)!!.text.toString())

        screen.requireView().tap(R.id.btnRequestInstallmentPlan)
        val flow = started().supportFragmentManager.fragments.single()
        val step = flow.childFragmentManager.fragments.single() as InstallmentRequestFragment
        val request = step.binding!!.primaryButtonLayout.btnPrimary
        assertTrue(withText(flow.requireActivity().window.decorView, "Request installment plan") != null) // its title read 'Payment extension'
        assertEquals("Cancel", step.binding!!.primaryButtonLayout.btnSecondary.text.toString()) // it was blank
        Thread.sleep(800)
        request.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull("REQUEST without a number of installments is refused", step.quantityPicker!!.layout?.error)
        assertNull("REQUEST without a number of installments is refused", flow.childFragmentManager.findFragmentByTag("InstallmentReviewFragment"))
        step.quantityPicker!!.editText.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dropdown's options and the chosen one read as a number of installments.
        assertEquals("3 installments", (step.dialogHelper!!.list.getChildAt(1) as android.widget.TextView).text.toString())
        step.dialogHelper!!.list.getChildAt(1).performClick()
        assertEquals("3 installments", step.binding!!.tvValue.text.toString())
        Thread.sleep(800) // the button takes one tap in 750 ms
        request.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val review = flow.childFragmentManager.findFragmentByTag("InstallmentReviewFragment") as InstallmentReviewFragment
        assertEquals("Your balance will be split into 3 installments.", review.binding!!.count.text.toString()) // it read 'have been period 3'
        review.binding!!.primaryButtonLayout.btnPrimary.performClick()
        idleUntil { billing.account(number).installmentCount > 0 }
        assertEquals(3, billing.account(number).installmentCount)
        // The flow closes once enrolled (it went back a step to the request instead).
        assertTrue(idleUntil { flow.requireActivity().isFinishing })
    }

    @Test
    fun theExtensionRequestIsConfirmedWithACheckMark() {
        val number = signIn()
        billing.addBill(number, 90.0)
        // The extension request's steps: Continue goes on to the review, whose buttons read Edit and Submit
        // (they read Change, then Submit for going back and Payment for sending).
        while (shadowOf(app).nextStartedActivity != null) Unit
        UiHelper.startModuleActivity(app, "REQUEST_EXTENSION")
        val request = started()
        val steps = request.window.decorView
        idleUntil { withText(steps, "Continue") != null }
        assertTrue(withText(steps, "Cancel") != null) // the balance step's back button was blank
        Thread.sleep(800)
        withText(steps, "Continue")!!.performClick()
        idleUntil { withText(steps, "Edit") != null }
        assertTrue(withText(steps, "Edit") != null && withText(steps, "Submit") != null)
        // Submit requests the extension; the confirmation shows a ✓ in its icon slot (it read 'Success').
        Thread.sleep(800)
        withText(steps, "Submit")!!.performClick()
        assertTrue(idleUntil { billing.account(number).extensionRequestedTo != null })
        val flow = request.supportFragmentManager.fragments.single()
        assertTrue(idleUntil { flow.childFragmentManager.findFragmentByTag("ExtensionSuccessDialogFragment")?.view != null })
        val confirmation = flow.childFragmentManager.findFragmentByTag("ExtensionSuccessDialogFragment")!!.requireView()
        assertEquals("✓", confirmation.findViewById<TextView>(R.id.icon_text_2)!!.text.toString())
        assertEquals("Success!", confirmation.findViewById<TextView>(R.id.button_panel_text_view7)!!.text.toString())
    }
}
