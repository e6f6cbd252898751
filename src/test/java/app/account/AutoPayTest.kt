package app.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import com.pelnelio.scm.R
import org.robolectric.shadows.ShadowDialog
import stubserver.PaymentEndpoints
import testsupport.StandIn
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
import testsupport.SplashStart
import testsupport.withText
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.robolectric.android.controller.ActivityController

/** AutoPay: AutoPay enrolment (AutoPayEnrollmentFragment's request) and its cancel (AutoPayClickListener's), seen in the enrol status. */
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

    private fun addCard(payments: PaymentViewModel = PaymentViewModel(), uuid: String = "U1", number: String = "4111111111111111") = awaitNext(payments.addPaymentMethodResponse) {
        payments.receiptRepository.sendPost(url = ApiEvents.addCardProfileUrl, tag = "ADD_CARD_PROFILE", jsonParams = hashMapOf<String, Any?>(
            "uuid" to uuid, "ccAccountNum" to number, "ccExp" to "209912", "customerName" to "Pat Doe"))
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
        // With no saved methods, a tap on the method row starts the add-method screen.
        step.binding!!.paymentMethodSelector.root.performClick()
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

    /** The AutoPay step turned (its activity recreated) while its payment method list is open: the step comes back and its method row opens the list again. */
    @Test
    fun theAutoPayStepComesBackWhenTurnedWithItsMethodListOpen() {
        signIn()
        addCard()
        val intent = Intent(RuntimeEnvironment.getApplication(), BillingActivity::class.java).putExtra("com.pelnelio.scm.KEY_MODULE_ID", "ENROLL_AUTO_PAY")
        val screen = Robolectric.buildActivity(BillingActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        fun step() = screen.get().supportFragmentManager.fragments.single().childFragmentManager.fragments.single { it.view != null } as AutoPayFragment2
        idleUntil { step().paymentMethods.isNotEmpty() }
        tap(step().binding!!.paymentMethodSelector.rlPaymentMethod)
        assertTrue(step().childFragmentManager.findFragmentByTag("ItemSelectionBottomSheetFragment") != null)

        screen.recreate()
        idleUntil { step().paymentMethods.isNotEmpty() }
        tap(step().binding!!.paymentMethodSelector.rlPaymentMethod)
        val list = (step().childFragmentManager.findFragmentByTag("ItemSelectionBottomSheetFragment") as DialogFragment).dialog!!.findViewById<RecyclerView>(2131363308)!!
        assertEquals(1, list.adapter!!.itemCount)
    }

    /**
     * AutoPay from the start: the BILLING tab's AutoPay option (under Ways to save) opens the AutoPay screen, which
     * offers enrolment; its button opens the AutoPay step, where the saved card is picked, Continue shows the review
     * and its button enrols (the stand-in records the card); back on the AutoPay screen the enrolled card and its
     * amount show. The options menu's edit opens the step with the enrolled card chosen, where a new day and the
     * other card are picked and enrolled; its unenrol, confirmed, cancels AutoPay.
     */
    @Test
    fun autoPayIsEnrolledEditedAndCancelledThroughItsScreens() {
        val dashboard = SplashStart.dashboard()
        val card = addCard(PaymentViewModel(), SessionManager.getLoginData()!!.uuid, "4111111111111111")
        val other = addCard(PaymentViewModel(), SessionManager.getLoginData()!!.uuid, "5555555555554444")
        val portal = server.endpoints(PaymentEndpoints::class.java)

        SplashStart.tab(dashboard, "BILLING")
        var option: View? = null
        assertTrue(StartedScreens.idleUntil {
            val bill = dashboard.supportFragmentManager.findFragmentByTag("BillingFragment")?.childFragmentManager?.findFragmentByTag("CurrentBillFragment")?.view
            bill?.let { StartedScreens.layout(it) }
            option = find(bill) { it.isShown && it is TextView && it.id == R.id.tvRowTitle && it.text.toString() == "AutoPay" }; option != null
        })
        while (!option!!.hasOnClickListeners()) option = option!!.parent as View
        pressButton(option!!)
        var intent: Intent? = null
        assertTrue(StartedScreens.idleUntil { intent = shadowOf(dashboard.application).nextStartedActivity; intent != null })
        val autoPayScreen = Robolectric.buildActivity(BillingActivity::class.java, intent).setup()
        val autoPay = autoPayScreen.get().supportFragmentManager.findFragmentByTag("AutoPayFragment") as AutoPayFragment
        val enrolButton = autoPay.getBinding().detailPanel.btnEnrollAPP
        assertTrue(StartedScreens.idleUntil { autoPay.getBinding().detailPanel.root.visibility == View.VISIBLE && enrolButton.visibility == View.VISIBLE })
        pressButton(enrolButton)

        // The AutoPay step: the saved card, Continue, the review's button.
        var (step, host, enrolScreen) = openStep(autoPayScreen)
        // The day option 0 and the method row before a pick read as words, not 'Payment method'; the buttons have their words.
        assertEquals(listOf("On the due date", "Choose a payment method", "Cancel", "Continue"),
            listOf(step.binding!!.tvSelectedOption, step.binding!!.paymentMethodSelector.tvPaymentMethodName, step.binding!!.buttonsLayout.btnSecondary,
                step.binding!!.buttonsLayout.btnPrimary).map { it.text.toString() })
        assertFalse("no 'Default' badge before a pick", step.binding!!.paymentMethodSelector.tvDefault.isShown)
        pickMethod(step, "*1111")
        assertEquals("▾", step.binding!!.paymentMethodSelector.itvChange.text.toString()) // the arrow read 'Change'/'Arrow icon'

        enrol(step, host, "Enroll in AutoPay", "On the due date")
        var enrolment = portal.enrolments().values.single()
        assertEquals(card.paymentTokenGuid, enrolment.getString("paymentToken"))
        assertTrue(enrolment.getBoolean("app"))
        closeSuccess(host, enrolScreen, autoPayScreen)
        // The enrolled card's amount reads against the account's bill.
        val enrolled = autoPay.getBinding().autoPayBinding
        StartedScreens.idleUntil { enrolled.root.visibility == View.VISIBLE && enrolled.amountSection.tvSubtitle.text.toString() == "Full amount" &&
            enrolled.headerSection.tvSubtitle.text.contains("1111") }
        assertEquals("Full amount", enrolled.amountSection.tvSubtitle.text.toString())
        assertTrue(enrolled.headerSection.tvSubtitle.text.toString(), enrolled.headerSection.tvSubtitle.text.contains("1111"))
        // The dashboard's bill card: its AutoPay button, which opens this screen, reads Manage AutoPay once enrolled (it read 'Unenroll').
        SplashStart.tab(dashboard, "MENU")
        SplashStart.tab(dashboard, "BILLING")
        assertTrue(StartedScreens.idleUntil { dashboard.supportFragmentManager.findFragmentByTag("BillingFragment")?.childFragmentManager?.findFragmentByTag("CurrentBillFragment")?.view
            ?.also { StartedScreens.layout(it) }?.findViewById<TextView>(R.id.btnEnrollAutoPay)?.text?.toString() == "Manage AutoPay" })

        // Edit: the enrolled card is chosen; a new day and the other card are enrolled. The options' icons are symbols (they were sentences).
        pressButton(enrolled.icMoreOptions)
        assertEquals(listOf("✎", "✕"), menuRows(autoPayScreen.get()).map { it.findViewById<TextView>(R.id.tvMenuIcon)!!.text.toString() })
        pressButton(menuRows(autoPayScreen.get()).first())
        val edit = openStep(autoPayScreen)
        step = edit.first; host = edit.second; enrolScreen = edit.third
        assertEquals(card.paymentTokenGuid, step.selectedPaymentMethod?.paymentTokenGuid)
        pressButton(step.binding!!.clAutoPayDate)
        val days = find((step.childFragmentManager.findFragmentByTag("ItemSelectionDialogFragment") as DialogFragment).dialog!!.window!!.decorView) { it is RecyclerView } as RecyclerView
        StartedScreens.layout(days)
        pressButton(withText(days, "2 days before the due date")!!)
        assertEquals("2 days before the due date", step.binding!!.tvSelectedOption.text.toString())
        pickMethod(step, "*4444")
        enrol(step, host, "Submit", "Days before the due date: 2")
        assertTrue(StartedScreens.idleUntil { portal.enrolments().values.single().getString("paymentToken") == other.paymentTokenGuid })
        assertEquals(2, portal.enrolments().values.single().getInt("daysBeforeDueDate"))
        closeSuccess(host, enrolScreen, autoPayScreen)
        // The status reads the new day (it read 'Days before due date').
        StartedScreens.idleUntil { enrolled.dueDateSection.tvSubtitle.text.toString() == "Days before the due date: 2" }
        assertEquals("Days before the due date: 2", enrolled.dueDateSection.tvSubtitle.text.toString())

        // The options menu's unenrol asks first (not 'no longer enrolled' before it is done); confirmed, it cancels AutoPay.
        assertTrue(StartedScreens.idleUntil { enrolled.root.visibility == View.VISIBLE })
        pressButton(enrolled.icMoreOptions)
        pressButton(menuRows(autoPayScreen.get()).last())
        assertTrue(StartedScreens.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val confirm = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("Do you want to stop AutoPay?", confirm.findViewById<TextView>(R.id.tvDescription)!!.text.toString())
        pressButton(confirm.findViewById<View>(R.id.btnCancel)!!)
        assertTrue(StartedScreens.idleUntil { portal.enrolments().isEmpty() })
        assertTrue(StartedScreens.idleUntil { autoPay.getBinding().detailPanel.root.visibility == View.VISIBLE })
    }

    /** The enrolment screen [from] started, paused behind it; its host and AutoPay step once the saved methods are in. */
    private fun openStep(from: ActivityController<BillingActivity>): Triple<AutoPayFragment2, Fragment, BillingActivity> {
        val screen = StartedScreens.started(from.get()) as BillingActivity
        from.pause().stop()
        val host = screen.supportFragmentManager.fragments.single()
        assertTrue(StartedScreens.idleUntil { host.childFragmentManager.fragments.any { it is AutoPayFragment2 && it.paymentMethods.isNotEmpty() } })
        return Triple(host.childFragmentManager.fragments.single { it is AutoPayFragment2 } as AutoPayFragment2, host, screen)
    }

    /** The method row's sheet: the row that shows [masked]. */
    private fun pickMethod(step: AutoPayFragment2, masked: String) {
        pressButton(step.binding!!.paymentMethodSelector.rlPaymentMethod)
        val list = find((step.childFragmentManager.findFragmentByTag("ItemSelectionBottomSheetFragment") as DialogFragment).dialog!!.window!!.decorView) { it is RecyclerView } as RecyclerView
        StartedScreens.layout(list)
        pressButton((0 until list.childCount).map { list.getChildAt(it) }.first { row -> find(row) { it is TextView && it.text.contains(masked) } != null })
    }

    /** Continue, then the review's [button] (its date row is titled as one; it reads [day]). */
    private fun enrol(step: AutoPayFragment2, host: Fragment, button: String, day: String) {
        pressButton(step.binding!!.buttonsLayout.btnPrimary)
        val review = host.childFragmentManager.findFragmentByTag("ReviewDetailsFragment") as ReviewDetailsFragment
        assertTrue(StartedScreens.idleUntil { review.view != null })
        StartedScreens.layout(review.requireView())
        assertTrue(withText(review.view, "Payment date") != null && withText(review.view, day) != null)
        assertEquals("By enrolling, you allow City Utilities to charge your payment method for each bill on the payment date you chose.", review.binding!!.tvLabelDescription.text.toString())
        assertEquals(button, review.binding!!.layoutButtons.primaryButton.text.toString())
        val before = server.endpoints(PaymentEndpoints::class.java).enrolments().values.map { it.toString() }
        pressButton(review.binding!!.layoutButtons.primaryButton)
        assertTrue(StartedScreens.idleUntil { server.endpoints(PaymentEndpoints::class.java).enrolments().values.map { it.toString() } != before })
    }

    /** The success sheet (its message without a stray word); its button closes the step and the AutoPay screen shows again. */
    private fun closeSuccess(host: Fragment, screen: BillingActivity, autoPayScreen: ActivityController<BillingActivity>) {
        assertTrue(StartedScreens.idleUntil { host.childFragmentManager.findFragmentByTag("PaymentSuccessDialogFragment") != null })
        val success = (host.childFragmentManager.findFragmentByTag("PaymentSuccessDialogFragment") as DialogFragment).dialog!!.window!!.decorView
        assertTrue(withText(success, "You are enrolled in AutoPay. \nYour bills will be paid automatically with the payment method you chose.") != null)
        pressButton(success.findViewById<View>(R.id.actionButton)!!)
        assertTrue(StartedScreens.idleUntil { screen.isFinishing })
        autoPayScreen.restart().resume()
    }

    /** The rows of the options menu's popup. */
    private fun menuRows(screen: Activity): List<View> {
        val menu = find(shadowOf(screen.application).latestPopupWindow!!.contentView) { it is RecyclerView } as RecyclerView
        StartedScreens.layout(menu)
        return (0 until menu.childCount).map { menu.getChildAt(it) }
    }

    /** A tap on a button: SCMButton takes one tap per 750 ms of wall-clock time. */
    private fun pressButton(view: View) {
        Thread.sleep(800)
        view.performClick()
        idleSteps(3)
    }
}
