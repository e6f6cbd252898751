package app.billing

import testsupport.StandIn
import testsupport.idleUntil
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.AutoPayFragment
import app.billing.budget.BudgetBillingFragment
import app.billing.module.PaymentHistoryData
import app.language.NotificationType
import app.payment.model.BillingHistoryType
import app.util.ModuleRegistry
import app.util.UiHelper
import app.util5.SelectedAccountHolder
import billing.history.BillingHistoryFragment
import billing.payment.BillingFragment
import billing.payment.CurrentBillFragment
import billing.payment.ProgramsBottomSheetFragment
import billing.payment.ScheduledPaymentsFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.module.billing.view.BillingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.BillingEndpoints
import stubserver.StubServer
import testsupport.SplashStart
import testsupport.StartedScreens
import testsupport.find
import testsupport.signInFromSplash
import testsupport.spanGlyphs
import testsupport.withText
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Billing by use: demo signs in from the start and the menu rows open the current bill,
 * its scheduled payments row the scheduled payments, the billing history and the payment
 * history chosen in its type sheet, and budget billing, whose eligible amount shows before
 * the enrollment is confirmed in its dialog; from the dashboard's BILLING tab, the current bill's
 * options and the billing programs' tiles.
 */
@RunWith(RobolectricTestRunner::class)
class BillingJobsTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private lateinit var billing: BillingEndpoints
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /** The screens a test built, ended when it ends (as sign-in ends the splash): a late answer reaches none in the next test. */
    private val screens = ArrayList<ActivityController<BillingActivity>>()

    @Before
    fun setUp() {
        billing = server.endpoints(BillingEndpoints::class.java)
    }

    @After
    fun endScreens() = screens.forEach { it.pause().stop().destroy() }


    /**
     * Demo signs in from the start (the splash loads the features and the role's rights the screens
     * check, from the stand-in's own state); sign-in selects an account.
     */
    private fun signIn(): String {
        signInFromSplash()
        idleUntil { SelectedAccountHolder.selectedAccount != null }
        return SelectedAccountHolder.selectedAccount!!.serviceAccountNumber
    }

    /** Opens [moduleId] as its menu row does (UiHelper.startModuleActivity) and returns the screen shown. */
    private inline fun <reified T> openFromMenu(moduleId: String): T {
        UiHelper.startModuleActivity(app, moduleId)
        return startedScreen()
    }

    /** The billing screen started last, built from its intent. */
    private inline fun <reified T> startedScreen(): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(BillingActivity::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(BillingActivity::class.java, intent).setup().also { screens += it }.get()
            .supportFragmentManager.fragments.single() as T
    }

    /** Taps [view] as a finger would: the first of it and its parents that takes taps. */
    private fun tap(view: View?) {
        var target = view!!
        while (!target.hasOnClickListeners()) target = target.parent as View
        target.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Whether [view] and every parent it sits in is visible. */
    private fun shown(view: View?): Boolean =
        view != null && view.visibility == View.VISIBLE && (view.parent !is View || shown(view.parent as View))

    @Test
    fun theCurrentBillShowsTheAmountDueAndTheDueDate() {
        val number = signIn()
        val bill = billing.addBill(number, 80.25)
        val screen = openFromMenu<CurrentBillFragment>("BILLING")
        var amount: TextView? = null
        idleUntil { amount = screen.view?.findViewById(R.id.autoPayStatusText); amount?.text?.isNotEmpty() == true }

        assertTrue(shown(amount))
        assertTrue(amount!!.text.toString(), amount!!.text.contains(String.format(Locale.US, "%.2f", bill.previousBalance + 80.25)))
        val due = screen.requireView().findViewById<TextView>(R.id.autoPayMessageText)!!
        assertTrue(shown(due))
        assertTrue(due.text.toString(), due.text.contains(SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(bill.dueDate)))
        assertEquals("Enroll in AutoPay", screen.requireView().findViewById<TextView>(R.id.btnEnrollAutoPay)!!.text.toString())
        // The card's buttons open their screens (they did nothing): Pay bill the payment, Enroll in AutoPay the AutoPay form.
        val host = screen.requireActivity()
        tap(screen.requireView().findViewById(R.id.btnPayBill))
        assertTrue("Pay bill opens the payment", idleUntil { host.supportFragmentManager.findFragmentByTag("PayBillFragment") != null })
        val again = openFromMenu<CurrentBillFragment>("BILLING")
        var enroll: View? = null
        idleUntil { enroll = again.view?.findViewById(R.id.btnEnrollAutoPay); enroll != null }
        tap(enroll)
        // AutoPay shows demo's enrollment once its labels and status are in (the wait ended on its bare fragment, whose
        // late answers then loaded it in the next test against emptied stores: NoSuchElement in bindCurrentBillDetail).
        fun autoPay() = again.requireActivity().supportFragmentManager.findFragmentByTag("AutoPayFragment") as AutoPayFragment?
        assertTrue("Enroll in AutoPay opens AutoPay", idleUntil { autoPay()?.view != null && autoPay()!!.getBinding().detailPanel.root.visibility == View.VISIBLE })
    }

    /**
     * Current bill, text to pay, budget billing and payment arrangements from the dashboard's BILLING tab: the current bill's "You may also want to" options Contact us and
     * Bill alerts start their screens, Billing history opens the history tab; the Billing programs tab shows the programs sheet, whose budget billing tile
     * opens budget billing under that tab and closes the sheet (the tab opened nothing, a tile threw).
     */
    @Test
    fun theBillingTabOpensTheHistoryOptionAndTheProgramsTiles() {
        val dashboard = SplashStart.dashboard()
        SplashStart.tab(dashboard, "BILLING")
        var billingTab: BillingFragment? = null
        fun bill() = billingTab?.childFragmentManager?.findFragmentByTag("CurrentBillFragment")?.view?.also { StartedScreens.layout(it) }
        // An option of the card, which opens by its header (the bill's list is built again as its answers come in).
        fun option(label: String) = assertTrue(label, idleUntil {
            billingTab = dashboard.supportFragmentManager.findFragmentByTag("BillingFragment") as BillingFragment?
            if (withText(bill(), label) == null) withText(bill(), "You may also want to")?.let { tap(it) }
            withText(bill(), label)?.also { tap(it) } != null
        })
        // Contact us and Bill alerts start their screens (they reached no screen).
        fun started(moduleId: String) = idleUntil { generateSequence { shadowOf(app).nextStartedActivity }.any { it.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID") == moduleId } }
        option(app.getString(R.string.lbl_query_contact))
        assertTrue("contact us opens", started("CONTACT_US"))
        // The card's paper bill line ends in an info mark (it read the word "Icon").
        assertEquals(listOf("\u24D8"), spanGlyphs(bill()!!.findViewById(R.id.groupView)))
        option(app.getString(R.string.lbl_alert_notification))
        assertTrue("bill alerts open their preferences", started("PREF_DETAIL"))
        option("Billing history")
        assertTrue("the option opens the history", idleUntil { billingTab!!.childFragmentManager.findFragmentByTag("BillingHistoryFragment")?.view != null })

        val tabs = billingTab!!.binding!!.target as TabLayout
        val programs = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { (it.tag as NotificationType).moduleId == "BILLING_PROGRAMS" }
        programs.view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = billingTab!!.childFragmentManager.findFragmentByTag("ProgramsBottomSheetFragment") as ProgramsBottomSheetFragment
        val tile = ModuleRegistry.getBillingActions().single { it.moduleId == "BILLING_EQUAL_PAYMENT_PLAN" }.title
        assertTrue("the sheet shows its tiles", idleUntil { withText(sheet.view, tile) != null })
        tap(withText(sheet.view, tile))
        assertTrue("the tile opens budget billing", idleUntil { billingTab!!.childFragmentManager.findFragmentByTag("EPPFragment") is BudgetBillingFragment })
        assertTrue("the sheet is closed", !sheet.isAdded)
        assertTrue("the programs tab stays selected", !idleUntil(1_000) { tabs.getTabAt(tabs.selectedTabPosition) != programs })
    }

    /** Scheduled payments: the bill's scheduled payments row opens the scheduled payments screen, which lists the stand-in's payment. */
    @Test
    fun theScheduledPaymentsRowOpensTheListOfScheduledPayments() {
        val number = signIn()
        val first = billing.schedulePayment(number, java.util.Date(System.currentTimeMillis() + 3 * 86_400_000L), 17.25, "")
        val scheduled = billing.schedulePayment(number, java.util.Date(System.currentTimeMillis() + 5 * 86_400_000L), 42.5, "")
        val screen = openFromMenu<CurrentBillFragment>("BILLING")
        var row: View? = null
        idleUntil {
            // The bill's rows, each scrolled to (only the rows in sight are laid out).
            val list = find(screen.view) { it is RecyclerView } as RecyclerView?
            row = list?.let { l ->
                (0 until (l.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
                    l.scrollToPosition(position)
                    StartedScreens.layout(l)
                    l.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { withText(it, "Scheduled payments") != null }
                }
            }
            row != null
        }
        assertTrue("the bill shows its scheduled payments row", row != null)
        assertTrue(withText(row, "$59.75") != null)
        assertTrue(withText(row, "2 payments") != null) // the count read as a bare number
        row!!.performClick()

        val list = startedScreen<ScheduledPaymentsFragment>()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(first.amount, scheduled.amount), list.items.map { it.amount })
        val rows = list.binding.listView
        StartedScreens.layout(rows)
        assertTrue(withText(rows.getChildAt(1), "$42.50") != null)
        // Its date in words (it read as the server's stamp).
        assertTrue(withText(rows.getChildAt(1), SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(scheduled.date)) != null)
        // Its Cancel payment asks first (the question read 'Cancel payment', as its title).
        Thread.sleep(800) // SCMButton takes one tap in 750 ms
        withText(rows.getChildAt(1), "Cancel payment")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(withText(ShadowDialog.getLatestDialog().window!!.decorView, "Do you want to cancel this payment?") != null)
        // Yes cancels it; once the answer is read, the list drops that payment's row (it dropped the first row, whichever was cancelled).
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "Yes")!!.performClick()
        assertTrue(idleUntil { billing.account(number).scheduled.none { it.id == scheduled.id } && ShadowDialog.getLatestDialog().isShowing && withText(ShadowDialog.getLatestDialog().window!!.decorView, "OK") != null })
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "OK")!!.performClick()
        assertEquals(listOf(first.id), list.items.map { it.id })
    }

    @Test
    fun theHistoryListsTheBillsAndThePaymentHistoryChosenInItsSheet() {
        val number = signIn()
        val screen = openFromMenu<BillingHistoryFragment>("BILLING_HISTORY")
        idleUntil { screen.adapterItems.isNotEmpty() }
        // The range runs from its first day whole (the server reads days): a bill or payment on that day is listed.
        fun firstDay() = SimpleDateFormat("yyyy-MM-dd", Locale.US).let { it.parse(it.format(screen.historyFilter.startDate))!! }
        val bills = billing.account(number).bills.filter { !it.billDate.before(firstDay()) }
        assertEquals(bills.size, screen.adapterItems.size)
        fun pickDay(calendar: android.widget.CalendarView, day: java.util.Calendar) =
            org.robolectric.util.ReflectionHelpers.getField<android.widget.CalendarView.OnDateChangeListener>(
                org.robolectric.util.ReflectionHelpers.getField<Any>(calendar, "mDelegate"), "mOnDateChangeListener")
                .onSelectedDayChange(calendar, day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH))
        // A range that holds nothing (last month's 6th to 10th: bills come on the 1st, payments on the 16th) reads the type's own
        // words (the bills read "History", the payments "No bills found").
        fun emptyRange(): String {
            screen.binding.tvDateRange.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val range = ShadowDialog.getLatestDialog().window!!.decorView
            val month = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MONTH, -1) }
            for ((side, picker, day) in listOf(Triple(R.id.from_date_layout, R.id.calendar_from_date, 6), Triple(R.id.to_date_layout, R.id.calendar_to_date, 10))) {
                tap(range.findViewById(side))
                pickDay(range.findViewById(picker)!!, month.apply { set(java.util.Calendar.DAY_OF_MONTH, day) })
            }
            Thread.sleep(800) // SCMButton takes one tap in 750 ms
            withText(range, "Apply")!!.performClick()
            assertTrue("the empty list's card", idleUntil { shown(screen.binding.cvNoData) })
            return screen.binding.tvNoData.text.toString()
        }
        assertEquals("No bills found", emptyRange())

        screen.binding.tvHistoryType.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = screen.childFragmentManager.findFragmentByTag("HistoryTypeBottomSheetFragment")!!
        val types = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        idleUntil { types.childCount == 2 }
        // The tiles' icons are symbols (they read "Bill history" / "Payment history" over their titles).
        assertEquals(listOf("\u2630", "$"), (0..1).map { types.getChildAt(it).findViewById<TextView>(R.id.moduleTileIcon)!!.text.toString() })
        types.getChildAt(1).performClick()
        // The list shows the payments (the tap reached no sheet and the bills stayed).
        assertTrue(idleUntil { screen.historyFilter.historyType == BillingHistoryType.PAYMENT_HISTORY && screen.adapterItems.firstOrNull() is PaymentHistoryData })
        assertEquals("Payment history", screen.binding.tvHistoryType.text.toString())
        val payments = billing.account(number).payments.filter { !it.date.before(firstDay()) }
        assertEquals(payments.size, screen.adapterItems.size)
        // The export card shares the payments file the server made (the stand-in served none: "Something went wrong").
        screen.binding.cvDownloadHistory.performClick()
        var shared: android.content.Intent? = null
        assertTrue("the export is shared", idleUntil { shared = shadowOf(app).nextStartedActivity; shared != null })
        assertTrue(shared!!.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!.getStringExtra(android.content.Intent.EXTRA_SUBJECT)!!.startsWith("Payment_History_"))

        // The date range sheet applies with Apply and resets with Reset filter (Apply read Clear).
        screen.binding.tvDateRange.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val range = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(withText(range, "Apply") != null && withText(range, "Reset filter") != null)
        // Its title shows, and its sides are headed From and To over their dates with no empty field above them (the title was empty, an
        // empty field stood over each side); the To side shows its own calendar in the From one's place (the To calendar never showed).
        assertEquals("Choose a date range", range.findViewById<TextView>(R.id.tvToolbarTitle)!!.text.toString())
        assertEquals(listOf("From", "To"), listOf(R.id.from_date_label, R.id.to_date_label).map { range.findViewById<TextView>(it)!!.text.lines()[0] })
        assertTrue(find(range) { it is TextInputLayout && it.isShown } == null)
        tap(range.findViewById(R.id.to_date_layout))
        assertTrue(shown(range.findViewById(R.id.calendar_to_date)) && !shown(range.findViewById(R.id.calendar_from_date)))
        tap(range.findViewById(R.id.from_date_layout))
        assertTrue(shown(range.findViewById(R.id.calendar_from_date)) && !shown(range.findViewById(R.id.calendar_to_date)))
        // A from date tapped on its calendar and applied: the range label and the list follow it (the label kept the old range).
        val from = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MONTH, -3) }
        pickDay(range.findViewById(R.id.calendar_from_date)!!, from)
        Thread.sleep(800) // SCMButton takes one tap in 750 ms
        withText(range, "Apply")!!.performClick()
        val fromDay = SimpleDateFormat("yyyy-MM-dd", Locale.US).let { it.parse(it.format(from.time))!! }
        val applied = billing.account(number).payments.filter { !it.date.before(fromDay) }
        assertTrue(idleUntil { screen.adapterItems.size == applied.size })
        assertTrue(screen.binding.tvDateRange.text.toString(), screen.binding.tvDateRange.text.startsWith(SimpleDateFormat("MMM dd, yyyy", Locale.US).format(from.time) + " - "))
        assertEquals("No payments found", emptyRange())
    }

    @Test
    fun budgetBillingShowsTheEligibleAmountAndSendsTheEnrollment() {
        val number = signIn()
        val screen = openFromMenu<BudgetBillingFragment>("BILLING_EQUAL_PAYMENT_PLAN")
        var amount: TextView? = null
        idleUntil { amount = screen.view?.findViewById(R.id.tvEligibleAmount); shown(amount) }

        val average = billing.account(number).bills.takeLast(12).sumOf { it.charges } / 12
        assertEquals(String.format(Locale.US, "$%.2f", Math.round(average * 100) / 100.0), amount!!.text.toString())
        // The screen shows words where the server has no label, not resource names.
        assertEquals("Budget billing", screen.requireView().findViewById<TextView>(R.id.tvBudgetTitle)!!.text.toString())
        // The enrollment dialog: its title over the question, Cancel beside Enroll.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("Enroll in budget billing", dialog.findViewById<TextView>(R.id.tvToolbarText)!!.text.toString())
        assertEquals("Pay the same amount each month. Enroll now?", dialog.findViewById<TextView>(R.id.tvDescription)!!.text.toString())
        assertTrue(withText(dialog, "Cancel") != null)
        withText(dialog, "Enroll")!!.performClick()
        idleUntil { billing.account(number).eppEnrolled }
        assertTrue(billing.account(number).eppEnrolled)
        // The screen after: its button reads Unenroll, and it does not ask to enroll again (it did, and
        // that Enroll unenrolled the account); the button asks before the account leaves.
        val button = screen.requireView().findViewById<TextView>(R.id.btnEEPEnrollUnEnroll)!!
        assertTrue(idleUntil { button.text.toString() == "Unenroll" })
        // The confirmation is the dialog's body (it stood in the title, the body empty).
        assertEquals("You are enrolled in budget billing.", ShadowDialog.getLatestDialog().window!!.decorView.findViewById<TextView>(R.id.tvDescription)!!.text.toString())
        Thread.sleep(800) // SCMButton takes one tap in 750 ms
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(withText(ShadowDialog.getLatestDialog().window!!.decorView, "Stop paying the same amount each month. Unenroll now?") != null)
        assertTrue(billing.account(number).eppEnrolled)
        // Its Unenroll leaves the plan; the reload after it (its button reads Enroll) makes no offer over the
        // confirmation ('Enroll now?' covered it).
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "Unenroll")!!.performClick()
        assertTrue("the reload after unenrolling", idleUntil { !billing.account(number).eppEnrolled && button.text.toString() == "Enroll" })
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("You are no longer enrolled in budget billing.", ShadowDialog.getLatestDialog().window!!.decorView.findViewById<TextView>(R.id.tvDescription)!!.text.toString())
        // The info icon explains budget billing (it took no tap).
        screen.requireView().findViewById<View>(R.id.itvBudgetInfo)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(withText(ShadowDialog.getLatestDialog().window!!.decorView, "Pay the same amount each month with budget billing.") != null)
        // Its close icon is a symbol (it read the word "Close").
        assertEquals("\u2715", ShadowDialog.getLatestDialog().window!!.decorView.findViewById<TextView>(R.id.tvIcon)!!.text.toString())
    }
}
