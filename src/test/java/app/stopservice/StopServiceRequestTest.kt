package app.stopservice

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.util.SessionManager
import app.util.UiHelper
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.module.login.view.LoginActivity
import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import accountselector.AccountDropdownBottomSheet
import app.account2.CustomerAccount
import com.pelnelio.scm.module.splash.view.SplashActivity
import kotlinx.coroutines.Dispatchers
import org.robolectric.util.ReflectionHelpers
import testsupport.StartedScreens
import kotlinx.coroutines.runBlocking
import testsupport.idleUntil
import testsupport.signInFromSplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import testsupport.StandIn
import testsupport.SplashStart
import testsupport.find
import testsupport.withText
import androidx.recyclerview.widget.RecyclerView
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubserver.ServiceEndpoints
import stubserver.StubServer

/**
 * Stopping service as a user does it: signed in as the demo user, the dashboard menu's
 * Services row opens the services screen, whose stop option opens the stop form, which shows the account's address; Next
 * checks the premise, the services step refuses a Next with no service ticked, then the date step
 * takes a time slot and a reason, the mailing step its type, and Submit sends the request, whose
 * order the request tracker then lists.
 */
@RunWith(RobolectricTestRunner::class)
class StopServiceRequestTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    /** Opens [moduleId] as the menu row does and builds the screen it starts. */
    private fun open(from: Activity, moduleId: String): Activity {
        UiHelper.startModuleActivity(from, moduleId, null)
        val intent = shadowOf(from.application).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        idleUntil(3_000) { false }
        return screen
    }

    private fun views(v: View, out: MutableList<View> = ArrayList()): List<View> {
        out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i), out)
        return out
    }

    private fun texts(root: View) = views(root).filterIsInstance<TextView>().map { it.text.toString() }

    private fun field(screen: Activity, label: String): EditText = views(screen.window.decorView).filterIsInstance<EditText>()
        .first { (it.parent?.parent as? TextInputLayout)?.hint?.toString() == label }

    /** Taps the chooser field [label] and picks its first option. */
    private fun pick(screen: Activity, label: String) {
        field(screen, label).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        idleUntil(300) { false }
    }

    private fun type(screen: Activity, label: String, text: String) = field(screen, label).setText(text)

    private fun sheetOf(fm: FragmentManager): AccountDropdownBottomSheet? =
        fm.fragments.firstNotNullOfOrNull { it as? AccountDropdownBottomSheet ?: sheetOf(it.childFragmentManager) }

    /**
     * Taps the Account field and picks the second account in the sheet it opens: the sheet's rows name both accounts by
     * address and number, and the field and the form's address show the one picked, which is returned.
     */
    private fun pickTheSecondAccount(screen: Activity): CustomerAccount {
        val accounts = runBlocking(Dispatchers.IO) { SessionManager.getAccounts() }
        val other = accounts[1]
        field(screen, "Account").performClick()
        var sheet: AccountDropdownBottomSheet? = null
        assertTrue(idleUntil(5_000) { sheet = sheetOf((screen as FragmentActivity).supportFragmentManager); sheet?.binding?.listView?.childCount == 2 })
        val list = sheet!!.binding!!.listView
        StartedScreens.layout(list)
        val rows = (0 until list.childCount).map { texts(list.getChildAt(it)).filter { t -> t.isNotBlank() }.joinToString(" | ") }
        list.getChildAt(rows.indexOfFirst { it.contains(other.serviceAccountNumber) }).performClick()
        idleUntil(3_000) { false }
        assertTrue(rows.toString(), accounts.all { a -> rows.any { it.contains(a.toString()) && it.contains(a.serviceAccountNumber) } })
        assertTrue(field(screen, "Account").text.toString(), field(screen, "Account").text.contains(other.address1))
        assertTrue(dump(screen).toString(), texts(screen.window.decorView).any { it.startsWith(other.address1) })
        return other
    }

    private fun next(screen: Activity) {
        Thread.sleep(800) // SCMButton ignores a second tap within 750 ms
        screen.findViewById<View>(R.id.btn_form_next)!!.performClick()
        idleUntil(2_500) { false }
    }

    private fun title(screen: Activity) = screen.findViewById<TextView>(R.id.tv_form_step_title)!!.text.toString()

    @Test
    fun aStopRequestIsSubmittedThroughItsFormAndListedByTheTracker() {
        // The dashboard's menu tab, its Services row, then the services screen's stop option.
        val dashboard = SplashStart.dashboard()
        val services = SplashStart.fromMenu(dashboard, "Services")
        val form = openStop(services)
        // The title row's close item reads Close, as start's and transfer's do.
        assertTrue(texts(form.findViewById(R.id.dialogToolbar)!!).toString(), texts(form.findViewById(R.id.dialogToolbar)!!).contains("Close"))
        // Close asks whether to leave the unsent request; Cancel stays on the form.
        SplashStart.tap(form.findViewById(R.id.dialogToolbar)!!, "Close")
        val leave = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(leave.toString(), leave.containsAll(listOf("Your request has not been sent. Leave now and it will be dropped.", "OK", "Cancel")))
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "Cancel")!!.performClick()
        idleUntil(500) { false }
        assertTrue(!form.isFinishing)
        val account = runBlocking(Dispatchers.IO) { SessionManager.getAccounts() }.first()
        assertTrue(texts(form.window.decorView).any { it.startsWith(account.address1) })
        // The account row names the account the form is for.
        val chosen = field(form, "Account").text.toString()
        assertTrue(chosen, chosen.startsWith("Account: ") && chosen.contains(account.address1))
        // The account row's sheet lists both accounts by address and number; the second picked is the one the form is for.
        val other = pickTheSecondAccount(form)

        next(form)
        assertEquals("Services to stop", title(form))
        next(form)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Choose at least one service"))
        assertEquals("Services to stop", title(form))
        ShadowDialog.getLatestDialog().dismiss()

        views(form.window.decorView).filterIsInstance<CheckBox>().first().performClick()
        next(form)
        assertEquals("When should service stop?", title(form))
        pick(form, "Time slot")
        val slot = field(form, "Time slot").text.toString()
        pick(form, "Reason for stopping")
        // Save keeps the form as a saved form: its dialog's buttons read OK and Cancel, and Cancel stays on the form.
        Thread.sleep(800)
        form.findViewById<View>(R.id.btn_form_save)!!.performClick()
        idleUntil(2_500) { false }
        val saved = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(saved).toString(), texts(saved).containsAll(listOf("OK", "Cancel")))
        withText(saved, "Cancel")!!.performClick()
        next(form)
        // The standard mailing address asks for its street, city, state and zip code; its type reads as its option does.
        assertEquals("Standard", field(form, "Mailing address type").text.toString())
        pick(form, "Mailing address type")
        type(form, "Street number", "48")
        type(form, "Street name", "Oak Avenue")
        type(form, "City", "Springfield")
        pick(form, "State")
        type(form, "Zip code", "62702")
        next(form)
        assertEquals("Review your request", title(form))
        val reviewed = texts(form.window.decorView).first { it.startsWith("48 Oak Avenue") }
        // Edit beside the time slot opens the date step again; Next and Next come back to the review.
        var slotRow = withText(form.window.decorView, "Time slot")!!.parent as View
        while (slotRow.findViewById<View>(R.id.btnFormEdit) == null) slotRow = slotRow.parent as View
        slotRow.findViewById<View>(R.id.btnFormEdit)!!.performClick()
        idleUntil(2_000) { false }
        assertEquals("When should service stop?", title(form))
        next(form)
        next(form)
        assertEquals("Review your request", title(form))
        next(form)

        val order = server.endpoints(ServiceEndpoints::class.java).orders.single()
        assertEquals("SP", order.getString("moveType"))
        assertEquals(other.serviceAccountNumber, order.getString("accountNumber"))
        assertEquals("AM1", order.getString("appointmentTime"))
        val mailing = order.getJSONObject("mailingAddress")
        assertEquals(listOf("Springfield", "62702"), listOf(mailing.getString("city"), mailing.getString("postalCode")))
        assertTrue(mailing.toString(), mailing.toString().contains("Oak Avenue"))
        // The state that the review shows reaches the order's mailing address.
        assertTrue(reviewed + " " + mailing, mailing.getString("state").isNotEmpty() && reviewed.contains(", Springfield, " + mailing.getString("state") + " "))
        // The confirmation sheet names its rows in words and shows the slot.
        val sheet = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(sheet.toString(), sheet.containsAll(listOf(order.getString("serviceOrderNumber"), "Confirmation number", "Stop date", "Time slot", slot)))
        assertTrue(sheet.toString(), sheet.none { it.contains("bullet", true) || it == "Info" })

        trackerListsAndOpens(dashboard, order.getString("serviceOrderNumber"))

        // A stop saved part way shows under Saved forms; its detail's Delete asks to delete the saved form, and Delete says it was deleted.
        val draft = openStop(services)
        next(draft)
        views(draft.window.decorView).filterIsInstance<CheckBox>().first().performClick()
        next(draft)
        pick(draft, "Time slot")
        pick(draft, "Reason for stopping")
        Thread.sleep(800)
        draft.findViewById<View>(R.id.btn_form_save)!!.performClick()
        idleUntil(2_500) { false }
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "OK")!!.performClick()
        find(services.window.decorView) { it.contentDescription?.toString() == "Saved forms" }!!.performClick()
        idleUntil(2_000) { false }
        StartedScreens.layout(services.window.decorView)
        viewFromRowMenu(services)
        fun detailOf(fm: FragmentManager): ServiceRequestDetailFragment? =
            fm.fragments.firstNotNullOfOrNull { it as? ServiceRequestDetailFragment ?: detailOf(it.childFragmentManager) }
        detailOf((services as FragmentActivity).supportFragmentManager)!!.requireView().findViewById<View>(R.id.btn_delete_request)!!.performClick()
        idleUntil(1_000) { false }
        val ask = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(ask.toString(), ask.containsAll(listOf("Delete this saved form?", "Delete", "Cancel")))
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "Delete")!!.performClick()
        assertTrue(idleUntil { withText(ShadowDialog.getLatestDialog().window!!.decorView, "Saved form deleted") != null })  // it read "Request sent"
    }

    /** The services screen's Stop service option, tapped: the stop form it opens. */
    private fun openStop(services: Activity): Activity {
        var option: View? = null
        idleUntil { StartedScreens.layout(services.window.decorView); option = find(services.window.decorView) { it is TextView && it.text.startsWith("Stop service\n") }; option != null }
        while (option != null && !option!!.hasOnClickListeners()) option = option!!.parent as? View
        option!!.performClick()
        val form = StartedScreens.started(services)
        idleUntil(3_000) { false }
        return form
    }

    /** Taps the first row's menu (⋮) on [screen] and its single View item. */
    private fun viewFromRowMenu(screen: Activity) {
        screen.findViewById<View>(R.id.arrow_icon_2)!!.performClick()
        idleUntil(500) { false }
        val menu = shadowOf(screen.application).latestPopupWindow.contentView
        StartedScreens.layout(menu)
        var view: View? = views(menu).filterIsInstance<TextView>().single { it.text.toString() == "View" }
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        idleUntil(2_000) { false }
    }

    private fun dump(screen: Activity) = views(screen.window.decorView).filterIsInstance<TextView>().filter { it.isShown }
        .map { (if (it.id > 0) it.resources.getResourceEntryName(it.id) else "-") + "=" + it.text + (if (it is EditText) "[" + it.hint + "]" else "") }

    private fun tap(screen: Activity, id: Int) {
        Thread.sleep(800) // SCMButton ignores a second tap within 750 ms
        screen.findViewById<View>(id)!!.performClick()
        idleUntil(3_000) { false }
    }

    /** Types [query] into the address search [label] and picks the first address it lists. */
    private fun search(screen: Activity, label: String, query: String) {
        field(screen, label).setText(query)
        idleUntil(3_000) { false }
        val list = views(screen.window.decorView).filterIsInstance<androidx.recyclerview.widget.RecyclerView>()
            .first { it.id == R.id.rcvAddressList && it.isShown }
        StartedScreens.layout(list)
        list.getChildAt(0)!!.performClick()
        idleUntil(2_000) { false }
    }

    /**
     * Starting service: Next with no address is refused with the form's own message, the address
     * search lists the stand-in's premise, Next fetches its meters (the review's services), checks it and opens the contact step, which takes an
     * email; the about-you step refuses Next until an account type is chosen, then fetches the premise's work dates and opens the date step,
     * whose start date comes filled with its slots offered and which takes a slot; Submit sends the start ("ST")
     * to the stand-in, the confirmation sheet shows its number and slot, and the tracker lists
     * the order and opens it.
     */
    @Test
    fun aStartRequestIsSubmittedThroughItsFormAndListedByTheTracker() {
        val login = signInFromSplash()
        val form = open(login, "START_SERVICE")
        tap(form, R.id.btn_start_next)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Please enter service address"))
        assertEquals("Where should service start?", startTitle(form))
        ShadowDialog.getLatestDialog().dismiss()

        search(form, "Service address", "Oak")
        assertTrue(texts(form.window.decorView).toString(), texts(form.window.decorView).contains("48 Oak Avenue, Springfield, IL 62702"))
        tap(form, R.id.btn_start_next)
        assertEquals("Contact details", startTitle(form))
        // The signed-in user's e-mail fills the field and the paperless box names it.
        assertEquals("demo@example.com", field(form, "Email address").text.toString())
        assertTrue(dump(form).toString(), texts(form.window.decorView).contains("Go paperless: send my bills to demo@example.com"))
        tap(form, R.id.btn_start_next)
        assertEquals("About you", startTitle(form))
        // No account type chosen: refused with the form's own message.
        tap(form, R.id.btn_start_next)
        assertEquals("About you", startTitle(form))
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Please enter account type"))
        ShadowDialog.getLatestDialog().dismiss()
        views(form.window.decorView).filterIsInstance<android.widget.RadioButton>().single { it.text == "Residential" }.performClick()
        idleUntil(1_000) { false }
        type(form, "Last name", "Lovelace")
        tap(form, R.id.btn_start_next)
        assertEquals(dump(form).toString(), "When should service start?", startTitle(form))
        assertTrue(field(form, "Start date").text.isNotEmpty())

        pick(form, "Time slot")
        val slot = field(form, "Time slot").text.toString()
        tap(form, R.id.btn_start_next)
        assertEquals("Review your request", startTitle(form))
        assertTrue(dump(form).toString(), texts(form.window.decorView).containsAll(listOf("Service address", "Services", "Power", "Start date", "Time slot", slot)))
        tap(form, R.id.btn_start_next)

        val order = server.endpoints(ServiceEndpoints::class.java).orders.single()
        assertEquals(listOf("ST", "48 Oak Avenue, Springfield, IL 62702", "08:00"),
            listOf(order.getString("moveType"), order.getString("serviceAddress"), order.getString("appointmentTime")))
        assertEquals(listOf("demo@example.com", "Lovelace"), listOf(order.getString("emailAddress"), order.getString("lastName")))
        val sheet = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(sheet.toString(), sheet.containsAll(listOf(order.getString("serviceOrderNumber"), slot, "Request submitted", "Services to start", "Power",
            "Your start service request was submitted. We will send updates to demo@example.com.")))
        trackerListsAndOpens(login, order.getString("serviceOrderNumber"))
    }

    /** Save on the contact step with an invalid e-mail: the form says so and flags the e-mail field, which stays on the form (it was hidden). */
    @Test
    fun saveWithAnInvalidEmailFlagsTheEmailField() {
        val login = signInFromSplash()
        val form = open(login, "START_SERVICE")
        search(form, "Service address", "Oak")
        tap(form, R.id.btn_start_next)
        assertEquals("Contact details", startTitle(form))
        type(form, "Email address", "demo@example")
        tap(form, R.id.btn_start_save)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).toString(), texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Please enter a valid email address"))
        fun startForm(fm: FragmentManager): StartServiceFragment? = fm.fragments.firstNotNullOfOrNull { it as? StartServiceFragment ?: startForm(it.childFragmentManager) }
        val email = startForm((form as FragmentActivity).supportFragmentManager)!!.visibleFields.single { it.name == "primaryEmail" }.rules!!
        assertEquals(listOf(true, true), listOf(email.visible, email.showError))
    }

    private fun startTitle(screen: Activity) = screen.findViewById<TextView>(R.id.tv_start_step_title)!!.text.toString()

    /** The tracker (the menu's SERVICE_REQUEST_TRACKER) lists order [number], and its row's menu (View) opens it. */
    private fun trackerListsAndOpens(login: Activity, number: String) {
        val tracker = open(login, "SERVICE_REQUEST_TRACKER")
        assertTrue(texts(tracker.window.decorView).any { it.contains(number) })
        viewFromRowMenu(tracker)
        val detail = (tracker as FragmentActivity).supportFragmentManager.fragments.first().childFragmentManager
            .findFragmentByTag("ServiceRequestDetailDialogFragment")!!
        val shown = (detail as? DialogFragment)?.dialog?.window?.decorView ?: detail.requireView()
        assertTrue(texts(shown).toString(), texts(shown).contains(number))
        // The submitted time reads as the tracker's row shows it, not as the server's ISO stamp.
        assertTrue(texts(shown).toString(), texts(shown).none { Regex("\\d{4}-\\d\\d-\\d\\dT").containsMatchIn(it) })
    }

    /**
     * Transferring service: the stop account's services are ticked, the stop date comes
     * filled and takes a slot, the new address is searched, the contact step takes an email and a
     * phone, the start step a service and a slot, and Submit sends a transfer ("T") to the stand-in.
     */
    @Test
    fun aTransferRequestIsSubmittedThroughItsForm() {
        val form = open(signInFromSplash(), "TRANSFER_SERVICE")
        // The first step's service address label shows the stop account's address.
        val account = runBlocking(Dispatchers.IO) { SessionManager.getAccounts() }.first()
        assertTrue(dump(form).toString(), texts(form.window.decorView).any { it.startsWith(account.address1) })
        // The account row's sheet lists both accounts by address and number; the second picked is the one whose service stops.
        val other = pickTheSecondAccount(form)
        next(form)
        assertEquals("Services to stop", title(form))
        views(form.window.decorView).filterIsInstance<CheckBox>().first().performClick()
        next(form)
        assertEquals("When should service stop?", title(form))
        assertTrue(texts(form.window.decorView).any { it.startsWith("The earliest date available is ") })
        pick(form, "Time slot")
        next(form)
        search(form, "New service address", "Oak")
        next(form)
        // Billing and mailing: going paperless reaches the order (the tick was sent nowhere).
        assertTrue(texts(form.window.decorView).contains("Go paperless: send my bills to demo@example.com"))
        views(form.window.decorView).filterIsInstance<CheckBox>().first().performClick()
        next(form)
        type(form, "Email address", "demo@example.com")
        type(form, "Primary phone", "2175550100")
        next(form)
        assertEquals("When should service start?", title(form))
        views(form.window.decorView).filterIsInstance<CheckBox>().first().performClick()
        pick(form, "Time slot")
        next(form)
        assertEquals("Review your request", title(form))
        assertTrue(texts(form.window.decorView).containsAll(listOf("demo@example.com", "(217) 555-0100")))
        next(form)
        val order = server.endpoints(ServiceEndpoints::class.java).orders.single()
        assertEquals(listOf("T", "AM1", "AM1"), listOf(order.getString("moveType"), order.getString("moveOutTime"), order.getString("moveInTime")))
        assertEquals(other.serviceAccountNumber, order.getString("accountNumber"))
        assertEquals(listOf("48 Oak Avenue, Springfield, IL 62702", "2175550100"), listOf(order.getString("serviceAddress"), order.getString("primaryPhone")))
        assertTrue(order.getBoolean("paperlessFlag"))
        // The ticked services reach the order: the stop account's meter and the new address's.
        assertEquals(listOf("[\"E${order.getString("accountNumber")}\"]", "[\"E500600\"]"),
            listOf(order.getJSONArray("moveOutMeters").toString(), order.getJSONArray("moveInMeters").toString()))
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView)
            .contains("Your transfer request was submitted. We will send updates to demo@example.com."))
        // The mailing address is the new service address, its street in the first line, with its state.
        val mailing = order.getJSONObject("mailingAddress")
        assertEquals(listOf("48 Oak Avenue", "", "IL"), listOf(mailing.getString("address1"), mailing.getString("address2"), mailing.getString("state")))
    }

    /**
     * A row's menu offers Edit and Remove for a saved form only: a submitted request in the tracker offers View alone,
     * a saved form under the services screen's Saved forms offers View, Edit and Remove (the stand-in deletes only saved forms).
     */
    @Test
    fun onlyASavedFormsRowMenuOffersEditAndRemove() {
        val dashboard = SplashStart.dashboard()
        val uuid = SessionManager.getLoginData()?.uuid
        for (saved in listOf(false, true)) server.endpoints(ServiceEndpoints::class.java).orders.add(org.json.JSONObject()
            .put("serviceId", "SR9$saved").put("serviceOrderNumber", if (saved) "40000091" else "40000090").put("uuid", uuid)
            .put("moveType", "SP").put("isSavedForm", saved).put("isEditable", saved).put("status", if (saved) "Saved" else "Submitted")
            .put("statusCode", if (saved) "SAVE" else "ASGN").put("serviceAddress", "1 Main St, Springfield, IL 62701")
            .put("createdDate", "2026-01-05T10:00:00"))
        fun rowMenu(screen: Activity): List<String> {
            StartedScreens.layout(screen.window.decorView)
            screen.findViewById<View>(R.id.arrow_icon_2)!!.performClick()
            idleUntil(500) { false }
            val menu = shadowOf(screen.application).latestPopupWindow.contentView
            StartedScreens.layout(menu)
            return texts(menu).filter { it in listOf("View", "Edit", "Remove") }
        }
        assertEquals(listOf("View"), rowMenu(open(dashboard, "SERVICE_REQUEST_TRACKER")))
        val services = SplashStart.fromMenu(dashboard, "Services")
        var savedForms: View? = null
        idleUntil { StartedScreens.layout(services.window.decorView); savedForms = find(services.window.decorView) { it.contentDescription?.toString() == "Saved forms" }; savedForms != null }
        savedForms!!.performClick()
        idleUntil(2_000) { false }
        assertEquals(listOf("View", "Edit", "Remove"), rowMenu(services))
    }

    /** A new address without meters stops the transfer on its step with a message naming whom to contact. */
    @Test
    fun aTransferToAnAddressWithoutMetersSaysWhomToContact() {
        server.endpoints(ServiceEndpoints::class.java).premises["7002002"]!!.meters.clear()
        val form = open(signInFromSplash(), "TRANSFER_SERVICE")
        next(form)
        views(form.window.decorView).filterIsInstance<CheckBox>().first().performClick()
        next(form)
        pick(form, "Time slot")
        next(form)
        val step = title(form)
        search(form, "New service address", "Oak")
        next(form)
        assertEquals(step, title(form))
        val email = app.util.FormDataUtils.getSupportContact().emailAddress
        val alert = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(alert.toString(), email.isNotBlank() && alert.any { it.contains(email) })
    }

    /**
     * An existing customer's account check (EXISTING_CUSTOMER, as the quick links' Stop service opens it) with the
     * account number and only the SSN's last four digits: Submit checks them and the stop form opens.
     */
    @Test
    fun anAccountIsCheckedByTheLastFourSsnDigitsAlone() {
        val login = testsupport.logInScreen()
        UiHelper.startModuleActivity(login, "EXISTING_CUSTOMER", android.os.Bundle().apply { putString("SERVICE_TYPE", "STOP_SERVICE") })
        val check = StartedScreens.started(login)
        check.findViewById<TextInputLayout>(R.id.eltServiceAccountNumber)!!.editText!!.setText("7001001")
        check.findViewById<TextInputLayout>(R.id.eltSSNNumber)!!.editText!!.setText("1234")
        tap(check, R.id.btnSubmit)
        assertTrue(idleUntil(5_000) { shadowOf(check.application).nextStartedActivity?.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID") == "STOP_SERVICE" })
    }
}
