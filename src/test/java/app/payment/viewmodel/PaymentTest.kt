package app.payment.viewmodel

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import accountselector.ReviewDetailsFragment
import app.util.FormDataUtils
import billing.payment.PaymentAmountDialogFragment
import org.robolectric.shadows.ShadowDialog
import testsupport.StandIn
import testsupport.signInFromSplash
import testsupport.nextScreen
import testsupport.acceptTerms
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import testsupport.errorOf
import testsupport.find
import testsupport.idleSteps
import testsupport.typeInto
import android.util.Base64
import android.widget.EditText
import app.datepicker.MonthYearPickerDialog
import app.datepicker.PickerValueListener
import com.pelnelio.scm.module.payment_method.view.NewPaymentMethodActivity
import payment.method.ui.AddPaymentMethodFragment
import app.payment.typeNewCard
import payment.method.ui.NewPaymentMethodFragment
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import payment.parser.ApiEvents
import stubserver.AccountEndpoints
import stubserver.BillingEndpoints
import stubserver.SignInEndpoints
import stubserver.StubServer
import testsupport.awaitChange
import testsupport.SplashStart
import testsupport.withText
import java.util.Locale

/** Paying a bill: a guest pays from the log-in screen's "Pay now"; a card payment's request and its receipt; the menu's Pay bill paid with a saved card. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private val number = "1234567890"

    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T =
        awaitChange(data, request = request).data!!

    /**
     * The log-in screen the splash opens: its "Pay now" tile opens the payment centre, whose grid lists its options; its
     * "Pay now" opens the account check of a guest payment, where a good account and phone go on to the payment form;
     * a new card, the total balance and the guest's contact details go on to the review, whose Pay now pays
     * that account. The check refuses a phone that is not the holder's; the form shows the premise and the
     * amount due (it read $0.00), which the total balance choice (it was disabled) pays; the review shows the service address.
     * The payment (sent as "12345678-90") reaches the account that demo sees.
     */
    @Test
    fun aGuestPaysFromTheLogInScreensPayNow() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ReflectionHelpers.callInstanceMethod<Any>(splash.window.decorView.parent, "dispatchAppVisibility", ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        val login = nextScreen(acceptTerms(splash), LoginActivity::class.java)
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
        // Each tile's icon is a symbol, not its title again.
        assertEquals(listOf("$", "☎", "✉", "↻", "⌂"), (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.moduleTileIcon)!!.text.toString() })
        grid.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val payment = centre.supportFragmentManager.findFragmentByTag("PayBillFragment")!!
        val steps = payment.childFragmentManager
        assertTrue(StartedScreens.idleUntil { (steps.findFragmentByTag("PayBillVerifyAccountFragment") as? MakePaymentFragment2)?.view != null })
        val check = (steps.findFragmentByTag("PayBillVerifyAccountFragment") as MakePaymentFragment2).binding!!
        // Each field shows its label: what to type in it.
        assertEquals(listOf("Account number", "Phone number"), listOf(check.eltServiceAccountNumber, check.eltZipCode).map { it.hint.toString() })
        val demo = server.endpoints(SignInEndpoints::class.java).byName("demo")!!
        val held = server.endpoints(AccountEndpoints::class.java).accounts(demo.uuid)[0]
        typeInto(check.eltServiceAccountNumber, "9876543210") // an account demo did not link: demo's phone is not its holder's
        typeInto(check.eltZipCode, demo.phone)
        tap(check.buttonBar.btnNext)
        assertEquals("No account was found with these details.", confirmDialog())
        typeInto(check.eltServiceAccountNumber, held.number)
        assertEquals(MakePaymentFragment2.formatAccountNumber(held.number), (find(check.eltServiceAccountNumber) { it is EditText } as EditText).text.toString())
        typeInto(check.eltZipCode, "5550100199")
        tap(check.buttonBar.btnNext)
        assertEquals("No account was found with these details.", confirmDialog())
        typeInto(check.eltZipCode, demo.phone)
        tap(check.buttonBar.btnNext)
        assertTrue(screenText(centre.window.decorView), StartedScreens.idleUntil { steps.findFragmentByTag("AuthPayBillStepOneFragment")?.view != null })
        val step = steps.findFragmentByTag("AuthPayBillStepOneFragment") as MakePaymentFragment
        val form = step.binding!!
        val account = server.endpoints(BillingEndpoints::class.java).account(MakePaymentFragment2.formatAccountNumber(held.number))
        val balance = String.format(Locale.US, "$%,.2f", account.balance())
        assertEquals(listOf("P${held.number}", balance), listOf(form.clLocationNumberLayout, form.clAmountDueLayout).map { it.valueText.text.toString() })

        // The add row opens the card form; the card comes back to the payment.
        tap(form.paymentMethodLayout.root)
        val asked = shadowOf(centre).nextStartedActivityForResult ?: throw AssertionError("the add row opened nothing")
        val cardScreen = Robolectric.buildActivity(NewPaymentMethodActivity::class.java, asked.intent).setup().get()
        val host = cardScreen.supportFragmentManager.findFragmentByTag("NewPaymentMethodFragment") as NewPaymentMethodFragment
        assertTrue(StartedScreens.idleUntil { host.childFragmentManager.findFragmentByTag("PaymentInfoCardDetailFragment")?.view != null })
        val card = host.childFragmentManager.findFragmentByTag("PaymentInfoCardDetailFragment") as AddPaymentMethodFragment
        typeNewCard(card, "4111 1111 1111 1111")
        tap(find(card.binding.eltExpiryDate) { it is EditText }!!)
        val picker = card.childFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog as MonthYearPickerDialog
        val years = picker.controller.yearPicker!!
        years.value = years.value + 2
        PickerValueListener(picker.controller).onValueChange(years, years.value - 2, years.value)
        tap(picker.findViewById<View>(2131362025)!!)
        tap(card.binding.checkField.btnNext)
        assertTrue(screenText(cardScreen.window.decorView), StartedScreens.idleUntil { cardScreen.isFinishing })
        shadowOf(centre).receiveResult(asked.intent, shadowOf(cardScreen).resultCode, shadowOf(cardScreen).resultIntent)
        idleSteps(3)
        assertEquals("1111", step.selectedPaymentMethod?.cardNumber?.takeLast(4))

        // The total balance, the guest's phone and e-mail; Continue shows the review, whose Pay now pays.
        tap(form.clAccountBalanceLayout.root)
        val sheet = step.childFragmentManager.findFragmentByTag("PaymentAmountDialogFragment") as PaymentAmountDialogFragment
        assertTrue(sheet.binding!!.layoutTotalBalance.isEnabled)
        tap(sheet.binding!!.layoutTotalBalance)
        tap(sheet.binding!!.buttons.btnSubmit)
        tap(form.clContactInformation)
        val contact = step.childFragmentManager.findFragmentByTag("ContactInformationDialogFragment") as DialogFragment
        val contactView = contact.dialog!!.window!!.decorView
        typeInto(contactView.findViewById<View>(2131362404)!!, "5550100199")
        typeInto(contactView.findViewById<View>(2131362383)!!, "pat@example.com")
        tap(contactView.findViewById<View>(R.id.btnSubmit)!!)
        tap(form.accountPaymentButtons.btnSaveAccount)
        assertTrue(screenText(centre.window.decorView), StartedScreens.idleUntil { steps.findFragmentByTag("ReviewDetailsFragment")?.view != null })
        val review = steps.findFragmentByTag("ReviewDetailsFragment") as ReviewDetailsFragment
        StartedScreens.layout(review.requireView())
        assertTrue(screenText(review.view), screenText(review.view).contains("Service address\ntvFormText: ${held.address1}, ${held.city}, ${held.state}, ${held.zip}"))
        val before = account.payments.size
        tap(review.binding!!.layoutButtons.primaryButton)
        assertTrue(screenText(centre.window.decorView), StartedScreens.idleUntil { account.payments.size == before + 1 })
        assertEquals(balance, String.format(Locale.US, "$%,.2f", account.payments.last().amount))
        assertEquals("demo's account shows the guest's payment", 0.0, server.endpoints(BillingEndpoints::class.java).account(held.number).balance(), 0.005)
    }

    /** The guest payment's account check refuses a phone number typed only in part with the invalid-value message (it crashed the check). */
    @Test
    fun theGuestAccountCheckRefusesAPartPhoneNumber() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ReflectionHelpers.callInstanceMethod<Any>(splash.window.decorView.parent, "dispatchAppVisibility", ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        val login = nextScreen(acceptTerms(splash), LoginActivity::class.java)
        StartedScreens.layout(login.window.decorView)
        login.findViewById<RecyclerView>(R.id.loginOptionsList)!!.getChildAt(0).performClick()
        val centre = StartedScreens.started(login) as DorneTorActivity
        val grid = centre.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertTrue(StartedScreens.idleUntil { grid.adapter != null })
        StartedScreens.layout(centre.window.decorView)
        grid.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val steps = centre.supportFragmentManager.findFragmentByTag("PayBillFragment")!!.childFragmentManager
        assertTrue(StartedScreens.idleUntil { (steps.findFragmentByTag("PayBillVerifyAccountFragment") as? MakePaymentFragment2)?.view != null })
        val check = (steps.findFragmentByTag("PayBillVerifyAccountFragment") as MakePaymentFragment2).binding!!
        typeInto(check.eltServiceAccountNumber, number)
        typeInto(check.eltZipCode, "55")
        tap(check.buttonBar.btnNext)
        assertEquals("The value is not valid", errorOf(check.eltZipCode)?.toString())
    }

    /** Signed in, the menu's payment centre lists its options; its "Pay now" opens the pay screen, where Continue with no payment method chosen tells the user to choose one. */
    @Test
    fun continueWithNoMethodChosenAsksForOne() {
        val login = signInFromSplash()
        UiHelper.startModuleActivity(login, "PAYMENT_CENTER", null)
        val billing = StartedScreens.started(login) as DorneTorActivity
        val grid = billing.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertTrue(StartedScreens.idleUntil { grid.adapter != null })
        StartedScreens.layout(billing.window.decorView)
        assertEquals(5, grid.childCount)
        // Pay by text shows its icon as a symbol (it read 'Title icon'); Back returns to the grid.
        grid.getChildAt(2).performClick()
        assertTrue(StartedScreens.idleUntil { billing.findViewById<TextView>(R.id.titleIcon)?.text?.toString() == "✉" })
        billing.supportFragmentManager.popBackStackImmediate()
        // Pay in person tells where to pay (it read 'Payment methods', 'Add a card or bank account to pay.').
        StartedScreens.layout(billing.window.decorView)
        grid.getChildAt(4).performClick()
        assertTrue(StartedScreens.idleUntil { billing.findViewById<TextView>(R.id.titleText)?.text?.toString() == "Pay at a payment location" })
        billing.supportFragmentManager.popBackStackImmediate()
        StartedScreens.layout(billing.window.decorView)
        grid.getChildAt(0).performClick()
        assertTrue(StartedScreens.idleUntil { billing.supportFragmentManager.findFragmentByTag("PayBillFragment") != null })
        val steps = billing.supportFragmentManager.findFragmentByTag("PayBillFragment")!!.childFragmentManager
        assertTrue(StartedScreens.idleUntil { steps.findFragmentByTag("AuthPayBillStepOneFragment")?.view != null })
        val step = steps.findFragmentByTag("AuthPayBillStepOneFragment") as MakePaymentFragment
        assertNull(step.selectedPaymentMethod)
        // The current bill's due date shows (the payment opened without the bill: its rows were blank).
        assertTrue(step.binding!!.clDueDate.valueText.text.toString(), step.binding!!.clDueDate.valueText.text.matches(Regex("\\w+ \\d{2}, \\d{4}")))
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

    /**
     * Paying a bill signed in, from the start: the Menu tab's Pay bill opens the pay screen with the current bill (
     * its period, due date and balance); its method sheet lists the saved card and a tap picks it; the amount sheet
     * refuses 0; Continue refuses an amount over the portal's limit; a good amount goes on to the review (the bill's
     * balance), whose Pay now pays; the success sheet shows the stand-in's transaction number.
     */
    @Test
    fun theMenusPayBillIsPaidWithASavedCard() {
        val dashboard = SplashStart.dashboard()
        val payments = PaymentViewModel()
        val card = awaitNext(payments.addPaymentMethodResponse) {
            payments.receiptRepository.sendPost(url = ApiEvents.addCardProfileUrl, tag = "ADD_CARD_PROFILE", jsonParams = hashMapOf<String, Any?>(
                "uuid" to SessionManager.getLoginData()!!.uuid, "ccAccountNum" to "4111111111111111", "ccExp" to "209912", "customerName" to "Demo Customer"))
        }
        val billing = SplashStart.fromMenu(dashboard, "Pay bill")
        val steps = billing.supportFragmentManager.fragments.single().childFragmentManager
        assertTrue(StartedScreens.idleUntil { (steps.findFragmentByTag("AuthPayBillStepOneFragment") as MakePaymentFragment?)?.paymentMethods?.isNotEmpty() == true })
        val step = steps.findFragmentByTag("AuthPayBillStepOneFragment") as MakePaymentFragment
        val form = step.binding!!
        assertEquals("Pay bill", billing.findViewById<TextView>(R.id.tvStepTitle)!!.text.toString()) // the first step's title showed empty
        assertEquals("Cancel", form.accountPaymentButtons.btnPayNow.text.toString()) // it leaves the payment; it read 'Pay now'
        val account = server.endpoints(BillingEndpoints::class.java).account(FormDataUtils.getCurrentAccount()!!.accountNumber)
        val balance = String.format(Locale.US, "$%,.2f", account.balance())
        assertEquals(balance, form.clAccountBalanceLayout.valueText.text.toString())
        assertTrue(form.clDueDate.valueText.text.toString(), form.clDueDate.valueText.text.matches(Regex("\\w+ \\d{2}, \\d{4}")))
        assertTrue(form.clPaymentWindow.valueText.text.toString(), form.clPaymentWindow.valueText.text.matches(Regex("\\w+ \\d{2}, \\d{4} - \\w+ \\d{2}, \\d{4}")))

        // The method row's sheet lists the saved card; a tap picks it.
        tap(form.paymentMethodLayout.rlPaymentMethod)
        val methods = sheetList(step.childFragmentManager.findFragmentByTag("ItemSelectionBottomSheetFragment") as DialogFragment)
        tap(methods.getChildAt(0))
        assertEquals(card.paymentTokenGuid, step.selectedPaymentMethod?.paymentTokenGuid)
        assertEquals("Visa", form.paymentMethodLayout.tvPaymentMethod.text.toString().substringBefore(" "))

        // The amount sheet refuses 0 and stays open.
        tap(form.clAccountBalanceLayout.root)
        var sheet = step.childFragmentManager.findFragmentByTag("PaymentAmountDialogFragment") as PaymentAmountDialogFragment
        tap(sheet.binding!!.layoutOtherAmount)
        typeInto(sheet.binding!!.editOtherAmount, "0")
        tap(sheet.binding!!.buttons.btnSubmit)
        assertEquals("Enter an amount to pay.", errorOf(sheet.binding!!.editOtherAmount)?.toString())
        assertTrue(sheet.isAdded)

        // An amount over the portal's largest payment: Continue refuses it.
        typeInto(sheet.binding!!.editOtherAmount, "20000")
        tap(sheet.binding!!.buttons.btnSubmit)
        assertTrue(StartedScreens.idleUntil { !sheet.isAdded })
        tap(form.accountPaymentButtons.btnSaveAccount)
        assertEquals("The amount can be at most $10,000.00.", confirmDialog())
        assertTrue(steps.findFragmentByTag("ReviewDetailsFragment") == null)

        // The payment date sheet shows its title over its two options (it showed no title, both radios were blank); Apply keeps today.
        val dates = openDateSheet(step)
        assertEquals("Next payment", dates.findViewById<TextView>(R.id.tvToolbarTitle)!!.text.toString())
        assertEquals(listOf("Today", "Other date"), listOf(R.id.radio_today, R.id.radio_other_date).map { dates.findViewById<TextView>(it)!!.text.toString() })
        tap(dates.findViewById<View>(R.id.btnSubmit)!!)

        // 25.00 goes on to the review; Pay now pays.
        tap(form.clAccountBalanceLayout.root)
        sheet = step.childFragmentManager.findFragmentByTag("PaymentAmountDialogFragment") as PaymentAmountDialogFragment
        typeInto(sheet.binding!!.editOtherAmount, "25.00")
        tap(sheet.binding!!.buttons.btnSubmit)
        tap(form.accountPaymentButtons.btnSaveAccount)
        assertTrue(StartedScreens.idleUntil { steps.findFragmentByTag("ReviewDetailsFragment")?.view != null })
        val review = steps.findFragmentByTag("ReviewDetailsFragment") as ReviewDetailsFragment
        assertEquals("Pay now", review.binding!!.layoutButtons.primaryButton.text.toString())
        assertEquals("A convenience fee of $1.50 applies to payments of up to $10,000.00.", review.binding!!.tvTransactionFeeDescription.text.toString())
        StartedScreens.layout(review.requireView())
        assertTrue(screenText(review.view), screenText(review.view).contains("Current balance\ntvFormText: $balance"))
        val paymentsBefore = account.payments.size
        tap(review.binding!!.layoutButtons.primaryButton)
        assertTrue(StartedScreens.idleUntil { account.payments.size == paymentsBefore + 1 })
        val paid = account.payments.last()
        assertEquals(25.0, paid.amount, 0.001)
        assertTrue(StartedScreens.idleUntil { (steps.findFragmentByTag("PaymentSuccessDialogFragment") as DialogFragment?)?.dialog?.isShowing == true })
        val successView = (steps.findFragmentByTag("PaymentSuccessDialogFragment") as DialogFragment).dialog!!.window!!.decorView
        StartedScreens.layout(find(successView) { it is RecyclerView }!!)
        val success = screenText(successView)
        assertTrue(success, success.contains("Confirmation number\ntvFormText: ${paid.id}") &&
            success.contains("Card\ntvFormText: Visa - *1111") && success.contains("Payment amount\ntvFormText: $26.50")) // 25.00 and the stand-in's 1.50 card fee
        assertEquals("Your payment was received.", successView.findViewById<TextView>(R.id.statusText)!!.text.toString()) // it read 'Done', as its button

        // Done leaves; Pay bill again, for another date (tomorrow, the sheet's first other date): the stand-in schedules it and
        // the success sheet says it is scheduled (it said 'Your payment was received.' over 'A payment of ... will be made.').
        tap(successView.findViewById<View>(R.id.actionButton)!!)
        assertTrue(billing.isFinishing)
        val again = SplashStart.fromMenu(dashboard, "Pay bill").supportFragmentManager.fragments.single().childFragmentManager
        assertTrue(StartedScreens.idleUntil { (again.findFragmentByTag("AuthPayBillStepOneFragment") as MakePaymentFragment?)?.selectedPaymentMethod != null })
        val later = again.findFragmentByTag("AuthPayBillStepOneFragment") as MakePaymentFragment
        val laterDates = openDateSheet(later)
        tap(laterDates.findViewById<View>(R.id.layout_other_date)!!)
        tap(laterDates.findViewById<View>(R.id.btnSubmit)!!)
        tap(later.binding!!.accountPaymentButtons.btnSaveAccount)
        assertTrue(StartedScreens.idleUntil { again.findFragmentByTag("ReviewDetailsFragment")?.view != null })
        tap((again.findFragmentByTag("ReviewDetailsFragment") as ReviewDetailsFragment).binding!!.layoutButtons.primaryButton)
        assertTrue(StartedScreens.idleUntil { account.scheduled.isNotEmpty() && (again.findFragmentByTag("PaymentSuccessDialogFragment") as DialogFragment?)?.dialog?.isShowing == true })
        val scheduled = (again.findFragmentByTag("PaymentSuccessDialogFragment") as DialogFragment).dialog!!.window!!.decorView
        assertEquals("Your payment is scheduled.", scheduled.findViewById<TextView>(R.id.statusText)!!.text.toString())
    }

    /** The pay step's payment date row: its sheet's view. */
    private fun openDateSheet(step: MakePaymentFragment): View {
        tap(step.binding!!.clNextPayment.root)
        return step.childFragmentManager.fragments.filterIsInstance<billing.payment.PaymentDateDialogFragment>().single().dialog!!.window!!.decorView
    }

    /** Every visible text under [root], "id: text" a line, for a failure's message. */
    private fun screenText(root: View?): String {
        val lines = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && (v.text.isNotEmpty() || !v.hint.isNullOrEmpty())) {
                val id = if (v.id > 0) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "?" } else "-"
                lines += "$id: ${v.text} ${v.hint ?: ""}".trim()
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        root?.let { walk(it) }
        return lines.joinToString("\n")
    }

    /** A tap: SCMButton takes one tap per 750 ms of wall-clock time. */
    private fun tap(view: View) {
        Thread.sleep(800)
        view.performClick()
        idleSteps(3)
    }

    /** The latest dialog's positive button (ScmAlertDialog puts it on btnCancel); the dialog's message. */
    private fun confirmDialog(): String {
        assertTrue(StartedScreens.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val view = ShadowDialog.getLatestDialog().window!!.decorView
        val message = view.findViewById<TextView>(R.id.tvDescription)?.text?.toString().orEmpty()
        tap(view.findViewById<View>(R.id.btnCancel)!!)
        return message
    }

    /** The list of a selection sheet, laid out. */
    private fun sheetList(sheet: DialogFragment): RecyclerView {
        val list = find(sheet.dialog!!.window!!.decorView) { it is RecyclerView } as RecyclerView
        StartedScreens.layout(list)
        return list
    }
}
