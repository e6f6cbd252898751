package app.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import app.util.UiHelper
import com.pelnelio.scm.R
import org.robolectric.shadows.ShadowDialog
import stubserver.PaymentEndpoints
import testsupport.StandIn
import testsupport.signInFromSplash
import testsupport.StartedScreens
import testsupport.find
import testsupport.idleSteps
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import accountselector.ReviewDetailsFragment
import app.common2.BundleUtils
import app.parser.AccountInformationParser
import app.payment.PaymentMethod
import app.payment.viewmodel.PaymentViewModel
import app.payment.viewmodel2.PaymentMethodViewModel
import app.result.Resource
import app.util.SessionManager
import com.pelnelio.scm.module.billing.view.BillingActivity
import net.ApiClient
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import payment.parser.ApiEvents
import stubserver.StubServer
import testsupport.awaitChange

/** Job 15: AutoPay enrolment (AutoPayEnrollmentFragment's request) and its cancel (AutoPayClickListener's), seen in the enrol status. */
@RunWith(RobolectricTestRunner::class)
class AutoPayTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private val number = "1234567890"

    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T =
        awaitChange(data, request = request).data!!

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** A finger's tap: a disabled view takes none (performClick would run its listener anyway). */
    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun signIn() = SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject().put("accessToken", server.issueToken("U1"))
        .put("user", JSONObject().put("uuid", "U1").put("userId", "U1"))))

    /** BillingActivity opened on ENROLL_AUTO_PAY, and its first step. */
    private fun openStep(): AutoPayFragment2 {
        val intent = Intent(RuntimeEnvironment.getApplication(), BillingActivity::class.java).putExtra("com.pelnelio.scm.KEY_MODULE_ID", "ENROLL_AUTO_PAY")
        val activity = Robolectric.buildActivity(BillingActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.single { it.view != null } as AutoPayFragment2
    }

    private fun addCard(payments: PaymentViewModel = PaymentViewModel()) = awaitNext(payments.addPaymentMethodResponse) {
        payments.receiptRepository.sendPost(url = ApiEvents.addCardProfileUrl, tag = "ADD_CARD_PROFILE", jsonParams = hashMapOf<String, Any?>(
            "uuid" to "U1", "ccAccountNum" to "4111111111111111", "ccExp" to "209912", "customerName" to "Pat Doe"))
    }

    private fun accountData(token: String, app: Boolean) = hashMapOf<String, Any>("accountData" to JSONArray().put(JSONObject()
        .put("accountNumber", number).put("amount", 0).put("paymentToken", token).put("uuid", "U1").put("app", app)
        .put("daysBeforeDueDate", 3).put("fullPayment", true)))

    @Test
    fun anAccountEnrolsWithASavedCardAndIsNoLongerEnrolledOnceCancelled() {
        val payments = PaymentViewModel()
        val methods = PaymentMethodViewModel()
        val card = addCard(payments)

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

    /** The AutoPay step's add-method action: the method the new-method screen returns is selected and the saved methods reload. */
    @Test
    fun aMethodAddedFromTheAutoPayStepIsSelectedAndListed() {
        signIn()
        val step = openStep()
        val activity = step.requireActivity()
        PaymentMethodClickListener(step, 0).onClick(null)
        val started = shadowOf(activity).nextStartedActivityForResult

        val card = addCard()
        val added = PaymentMethod("CARD").apply { paymentTokenGuid = card.paymentTokenGuid }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, BundleUtils.createResultIntent(added))

        idleUntil { step.paymentMethods.isNotEmpty() }
        assertEquals(card.paymentTokenGuid, step.selectedPaymentMethod?.paymentTokenGuid)
        assertEquals(listOf(card.paymentTokenGuid), step.paymentMethods.map { it.paymentTokenGuid })
    }

    /** The AutoPay payment method step as a user goes through it: the method row lists the saved methods, a pick selects one, continue shows the review, whose button enrols. */
    @Test
    fun aSavedMethodPickedOnTheAutoPayStepGoesOnToTheReview() {
        signIn()
        val card = addCard()
        val step = openStep()
        idleUntil { step.paymentMethods.isNotEmpty() }
        tap(step.binding!!.paymentMethodSelector.rlPaymentMethod)
        val list = (step.childFragmentManager.findFragmentByTag("ItemSelectionBottomSheetFragment") as DialogFragment).dialog!!.findViewById<RecyclerView>(2131363308)!!
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        tap(list.getChildAt(0))
        tap(step.binding!!.buttonsLayout.btnPrimary)
        assertEquals(card.paymentTokenGuid, step.autoPayData!!.paymentMethod!!.paymentTokenGuid)
        val review = step.parentFragment!!.childFragmentManager.findFragmentByTag("ReviewDetailsFragment") as ReviewDetailsFragment
        assertTrue(review.isAdded)
        assertEquals("Enroll in AutoPay", review.binding!!.layoutButtons.primaryButton.text.toString())
    }

    /**
     * Job 15 from the start: the AutoPay screen (BILLING_AUTO_PAY) offers enrolment; its button opens the AutoPay
     * step, where the saved card is picked, Continue shows the review and its button enrols (the stand-in records
     * the card); back on the AutoPay screen the enrolled card shows, and its options menu's unenrol, confirmed,
     * cancels AutoPay.
     */
    @Test
    fun autoPayIsEnrolledAndCancelledThroughItsScreens() {
        val login = signInFromSplash()
        val payments = PaymentViewModel()
        val card = awaitNext(payments.addPaymentMethodResponse) {
            payments.receiptRepository.sendPost(url = ApiEvents.addCardProfileUrl, tag = "ADD_CARD_PROFILE", jsonParams = hashMapOf<String, Any?>(
                "uuid" to SessionManager.getLoginData()!!.uuid, "ccAccountNum" to "4111111111111111", "ccExp" to "209912", "customerName" to "Demo Customer"))
        }
        val portal = server.endpoints(PaymentEndpoints::class.java)

        UiHelper.startModuleActivity(login, "BILLING_AUTO_PAY", null)
        var intent: Intent? = null
        assertTrue(StartedScreens.idleUntil { intent = shadowOf(login.application).nextStartedActivity; intent != null })
        val autoPayScreen = Robolectric.buildActivity(BillingActivity::class.java, intent).setup()
        val autoPay = autoPayScreen.get().supportFragmentManager.findFragmentByTag("AutoPayFragment") as AutoPayFragment
        val enrolButton = autoPay.getBinding().detailPanel.btnEnrollAPP
        assertTrue(StartedScreens.idleUntil { autoPay.getBinding().detailPanel.root.visibility == View.VISIBLE && enrolButton.visibility == View.VISIBLE })
        pressButton(enrolButton)

        // The AutoPay step: the saved card, Continue, the review's button.
        val enrolScreen = StartedScreens.started(autoPayScreen.get()) as BillingActivity
        autoPayScreen.pause().stop()
        val host = enrolScreen.supportFragmentManager.fragments.single()
        assertTrue(StartedScreens.idleUntil { host.childFragmentManager.fragments.any { it is AutoPayFragment2 && it.paymentMethods.isNotEmpty() } })
        val step = host.childFragmentManager.fragments.single { it is AutoPayFragment2 } as AutoPayFragment2
        // Issue 31: the day option 0 and the method row before a pick read as words, not 'Payment method'.
        assertEquals(listOf("On the due date", "Choose a payment method"),
            listOf(step.binding!!.tvSelectedOption.text.toString(), step.binding!!.paymentMethodSelector.tvPaymentMethodName.text.toString()))
        pressButton(step.binding!!.paymentMethodSelector.rlPaymentMethod)
        val list = find((step.childFragmentManager.findFragmentByTag("ItemSelectionBottomSheetFragment") as DialogFragment).dialog!!.window!!.decorView) { it is RecyclerView } as RecyclerView
        StartedScreens.layout(list)
        pressButton(list.getChildAt(0))
        pressButton(step.binding!!.buttonsLayout.btnPrimary)
        val review = host.childFragmentManager.findFragmentByTag("ReviewDetailsFragment") as ReviewDetailsFragment
        assertTrue(StartedScreens.idleUntil { review.view != null })
        assertEquals("Enroll in AutoPay", review.binding!!.layoutButtons.primaryButton.text.toString())
        pressButton(review.binding!!.layoutButtons.primaryButton)
        assertTrue(StartedScreens.idleUntil { portal.enrolments().isNotEmpty() })
        val enrolment = portal.enrolments().values.single()
        assertEquals(card.paymentTokenGuid, enrolment.getString("paymentToken"))
        assertTrue(enrolment.getBoolean("app"))

        // The success sheet's button closes the step; the AutoPay screen shows the enrolment.
        assertTrue(StartedScreens.idleUntil { host.childFragmentManager.findFragmentByTag("PaymentSuccessDialogFragment") != null })
        val success = host.childFragmentManager.findFragmentByTag("PaymentSuccessDialogFragment") as DialogFragment
        pressButton(success.dialog!!.window!!.decorView.findViewById<View>(R.id.actionButton)!!)
        assertTrue(StartedScreens.idleUntil { enrolScreen.isFinishing })
        autoPayScreen.restart().resume()
        val enrolled = autoPay.getBinding().autoPayBinding
        assertTrue(StartedScreens.idleUntil { enrolled.root.visibility == View.VISIBLE })
        assertTrue(enrolled.headerSection.tvSubtitle.text.toString(), enrolled.headerSection.tvSubtitle.text.contains("1111"))

        // The options menu's unenrol, confirmed, cancels AutoPay.
        pressButton(enrolled.icMoreOptions)
        val menu = find(shadowOf(autoPayScreen.get().application).latestPopupWindow!!.contentView) { it is RecyclerView } as RecyclerView
        val unenrol = (0 until menu.childCount).map { menu.getChildAt(it) }.last()
        pressButton(unenrol)
        assertTrue(StartedScreens.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        pressButton(ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(R.id.btnCancel)!!)
        assertTrue(StartedScreens.idleUntil { portal.enrolments().isEmpty() })
        assertTrue(StartedScreens.idleUntil { autoPay.getBinding().detailPanel.root.visibility == View.VISIBLE })
    }

    /** A tap on a button: SCMButton takes one tap per 750 ms of wall-clock time. */
    private fun pressButton(view: View) {
        Thread.sleep(800)
        view.performClick()
        idleSteps(3)
    }
}
