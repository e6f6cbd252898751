package app.notificationpref

import testsupport.StandIn
import testsupport.idleUntil
import testsupport.withText
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alert.model.VerificationInputItem
import app.notifications.PreferenceAdapter
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util4.StringResolver
import com.pelnelio.scm.R
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.notificationpreff.view.NotificationfPreffActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import org.robolectric.util.ReflectionHelpers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.NotificationEndpoints
import stubserver.StubServer
import java.time.Duration
import android.app.Notification
import android.app.NotificationManager
import com.pelnelio.scm.application.fcm.FCMNotificationIntentService

/**
 * Notification preferences, driven as a user does: demo signs in, the menu's row opens
 * NOTIFICATION_PREFF, the list shows the categories (UsageNotificationHandler), a tap on "Billing and
 * payments" opens the editor, an e-mail contact is added and saved; the server keeps it and the list,
 * opened again, shows the category on; quiet hours are set; a push message posts a notification.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationPreferencesTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server


    private fun openPreferences(from: Activity): Activity {
        UiHelper.startModuleActivity(from, "NOTIFICATION_PREFF", null)
        val intent = shadowOf(from.application).nextStartedActivity
        return Robolectric.buildActivity(NotificationfPreffActivity::class.java, intent).setup().get()
    }

    private fun rows(screen: Activity): RecyclerView = screen.findViewById(R.id.rvPreferenceDetailsView)!!

    /** The texts of a row: title, summary, on or off. */
    private fun row(screen: Activity, position: Int): List<String> =
        (rows(screen).also { it.scrollToPosition(position); testsupport.StartedScreens.layout(it) }
            .findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup).let { r ->
            (0 until r.childCount).map { (r.getChildAt(it) as TextView).text.toString() }
        }

    /** The icon slot of the note whose message reads [message]. */
    private fun noteIcon(screen: Activity, message: String): String =
        (withText(screen.window.decorView, message)!!.parent as View).findViewById<TextView>(R.id.tpactionIcon2)!!.text.toString()

    /** The start as the user meets it: the splash (configuration, features) opens the terms, accepted, then log-in, where demo signs in. */
    private fun signIn(): Activity {
        val start = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = start.get()
        ReflectionHelpers.callInstanceMethod<Any>(splash.window.decorView.parent, "dispatchAppVisibility",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        testsupport.acceptTerms(splash)
        var next: Intent? = null
        idleUntil { next = shadowOf(splash.application).nextStartedActivity; next != null }
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        // The finished splash ends as Android ends it (see testsupport.signIn).
        start.pause().stop().destroy()
        login.startLogin("demo", "Demo@1234")
        idleUntil { shadowOf(login.application).nextStartedActivity?.component?.className?.endsWith("DashboardActivity") == true }
        return login
    }

    @Test
    fun anEmailContactIsAddedToBillAlertsSavedAndShownOn() {
        val login = signIn()
        val list = openPreferences(login)
        idleUntil { (rows(list).adapter?.itemCount ?: 0) > 0 }
        // The title row reads the module's title (it read the id NOTIFICATION_PREFF).
        assertNotNull(withText(list.findViewById(R.id.dialogToolbar), "Notification preferences"))
        // The row's state shows the label's words, not the resource's name.
        val off = StringResolver.resolve(R.string.profile_text_off, R.string.profile_text_off_default)
        assertNotEquals("profile_text_off", row(list, 0)[2])
        assertEquals(listOf("Billing and payments", "Bills, due dates and payments", off), row(list, 0))

        rows(list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil(3000) { false }
        list.findViewById<View>(R.id.tvAdd)!!.performClick()
        idleUntil(1000) { false }
        val contact = ShadowDialog.getLatestDialog()
        assertEquals("Close", contact.findViewById<TextView>(R.id.txtClose)!!.contentDescription.toString()) // its X was spoken "X"
        contact.findViewById<TextView>(R.id.email_input)!!.text = "pat@example.com"
        contact.findViewById<View>(R.id.btnSave)!!.performClick()
        idleUntil(1000) { false }
        list.findViewById<View>(R.id.btnSave)!!.performClick()

        val user = SessionManager.getLoginData()!!.userId
        val account = FormDataUtils.getCurrentAccount()!!.serviceAccountNumber
        val endpoints = server.endpoints(NotificationEndpoints::class.java)
        idleUntil { endpoints.preference(user, account).getJSONArray("notificationpreference").length() > 0 }
        // The editor answers; Save takes taps again once its snackbar has gone (ActionHandler 6).
        idleUntil { withText(list.window.decorView, "Your notification preferences were saved.") != null }
        assertNotNull(withText(list.window.decorView, "Your notification preferences were saved."))
        // Its icon slot shows a ✓ (it read "What is this?").
        assertEquals("✓", noteIcon(list, "Your notification preferences were saved."))
        val save = list.findViewById<View>(R.id.btnSave)!!
        assertFalse(save.isClickable)
        idleUntil { save.isClickable }
        assertTrue(save.isClickable)
        val kept = endpoints.preference(user, account).getJSONArray("notificationpreference").getJSONObject(0)
        assertEquals("BillingAndPayments", kept.getString("notificationtype"))
        assertEquals("pat@example.com", kept.getJSONArray("prefrences").getJSONObject(0).getString("email"))
        // The contact row's menu: a pencil beside Edit and a bin beside Remove (their symbol slots read "Manage your contact details" and "Menu item2").
        testsupport.find(list.window.decorView) { it.id == R.id.ivMenue && it.isShown }!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = testsupport.find(shadowOf(list.application).latestPopupWindow!!.contentView) { it is RecyclerView }!!.also { testsupport.StartedScreens.layout(it) } as RecyclerView
        assertEquals(listOf("✎ Edit", "🗑 Remove"), (0 until menu.childCount).map { menu.getChildAt(it) }
            .map { r -> r.findViewById<TextView>(R.id.tvMenuIcon)!!.text.toString() + " " + r.findViewById<TextView>(R.id.tvMenuLabel)!!.text })
        shadowOf(list.application).latestPopupWindow!!.dismiss()

        val again = openPreferences(login)
        idleUntil { (rows(again).adapter?.itemCount ?: 0) > 0 }
        assertEquals(StringResolver.resolve(R.string.profile_text_on, R.string.profile_text_on_default), row(again, 0)[2])
        // The high usage editor opens on its first meter's tab: its header names the meter and only that threshold shows
        // (every threshold showed under an empty header); the Gas tab's header reads Gas (it read "Email").
        rows(again).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idleUntil(3000) { false }
        val thresholds = listOf(R.id.bill_amount_input, R.id.power_kwh_input, R.id.water_hcf_input, R.id.gas_ccf_input)
        assertEquals(listOf("Power", false, true, false, false), listOf(again.findViewById<TextView>(R.id.tvHeader)!!.text.toString()) + thresholds.map { again.findViewById<View>(it)!!.isShown })
        again.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabAlertType)!!.getTabAt(1)!!.view.performClick()
        assertEquals(listOf("Gas", false, false, false, true), listOf(again.findViewById<TextView>(R.id.tvHeader)!!.text.toString()) + thresholds.map { again.findViewById<View>(it)!!.isShown })
        (again.findViewById<ViewGroup>(R.id.dialogToolbar)!!.getChildAt(0) as TextView).performClick()
        check(idleUntil(3000) { rows(again).isShown && runCatching { row(again, 3) }.isSuccess }) { "the arrow did not return to the list" }
        // The service orders' editor names its category in its description (it read "{alertType}").
        assertEquals("Service orders", row(again, 3)[0])
        rows(again).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        idleUntil(3000) { false }
        // Its title row names it (it was empty).
        assertNotNull(withText(again.findViewById(R.id.dialogToolbar), "Service orders"))
        assertNotNull(withText(again.window.decorView, "Choose how we tell you about service orders."))
        // Its Text tab names it too (it read a threshold sentence); the add link and its dialog ask for a phone number (they read e-mail).
        again.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.view.performClick()
        val text = "Choose the phone number we use to tell you about service orders."
        check(idleUntil(3000) { withText(again.window.decorView, text) != null }) { "no Text tab description" }
        again.findViewById<TextView>(R.id.tvAdd)!!.also { assertEquals("Add a phone number", it.text.toString()) }.performClick()
        check(idleUntil(1000) { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.phone_input)?.isShown == true }) { "no phone dialog" }
        assertEquals("Add a phone number", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textHaader)!!.text.toString())
        ShadowDialog.getLatestDialog().dismiss()
        // The editor's left item is a back arrow (it was blank and did nothing): it returns to the list.
        val back = again.findViewById<ViewGroup>(R.id.dialogToolbar)!!.getChildAt(0) as TextView
        assertEquals("\u2190", back.text.toString())
        back.performClick()
        check(idleUntil(3000) { rows(again).isShown && withText(again.findViewById(R.id.dialogToolbar), "Service orders") == null }) { "the arrow did not return to the list" }
    }

    /** The list's last row, Quiet hours, opens its sheet (ClickDispatcher 24); turned on and saved, the server keeps the range shown. */
    @Test
    fun quietHoursAreTurnedOnAndSaved() {
        val list = openPreferences(signIn())
        idleUntil { (rows(list).adapter?.itemCount ?: 0) > 0 }
        val last = rows(list).adapter!!.itemCount - 1
        rows(list).scrollToPosition(last)
        idleUntil(1000) { false }
        rows(list).findViewHolderForAdapterPosition(last)!!.itemView.performClick()
        idleUntil(1000) { false }
        val host = (list as FragmentActivity).supportFragmentManager.fragments.first()
        val sheet = host.childFragmentManager.findFragmentByTag("QuietHoursFragment") as DialogFragment
        val view = sheet.dialog!!.window!!.decorView
        val shown = listOf(R.id.tv_enter_text_2, R.id.tv_enter_text_1).map { view.findViewById<TextView>(it)!!.text.toString() }
        (view.findViewById<View>(R.id.checkBox) as android.widget.CompoundButton).isChecked = true
        view.findViewById<View>(R.id.btnSave)!!.performClick()

        val endpoints = server.endpoints(NotificationEndpoints::class.java)
        val user = SessionManager.getLoginData()!!.userId
        val account = FormDataUtils.getCurrentAccount()!!.serviceAccountNumber
        idleUntil { endpoints.preference(user, account).optBoolean("Isquiethour") }
        val quiet = endpoints.preference(user, account).getJSONObject("quiethour")
        assertEquals(shown, listOf(quiet.getString("from"), quiet.getString("to")))
        assertTrue(shown.all { it.endsWith("M") })
        // The sheet answers and closes; the list, loaded again, reads the range and On.
        idleUntil { !sheet.isAdded }
        assertNotNull(withText(list.window.decorView, "Your quiet hours were saved."))
        assertEquals("✓", noteIcon(list, "Your quiet hours were saved.")) // it read "OK"
        val on = StringResolver.resolve(R.string.profile_text_on, R.string.profile_text_on_default)
        idleUntil { row(list, last)[2] == on }
        assertEquals(listOf("From ${shown[0]} to ${shown[1]}", on), row(list, last).drop(1))
    }

    /** The demo owner holds the right to edit quiet hours: turning them on in the sheet makes Save usable. */
    @Test
    fun quietHoursSaveIsEnabledOnceTurnedOnForTheOwner() {
        val list = openPreferences(signIn())
        idleUntil { (rows(list).adapter?.itemCount ?: 0) > 0 }
        val last = rows(list).adapter!!.itemCount - 1
        rows(list).scrollToPosition(last)
        idleUntil(1000) { false }
        rows(list).findViewHolderForAdapterPosition(last)!!.itemView.performClick()
        idleUntil(1000) { false }
        val host = (list as FragmentActivity).supportFragmentManager.fragments.first()
        val view = (host.childFragmentManager.findFragmentByTag("QuietHoursFragment") as DialogFragment).dialog!!.window!!.decorView
        assertFalse(view.findViewById<View>(R.id.btnSave)!!.isEnabled)
        (view.findViewById<View>(R.id.checkBox) as android.widget.CompoundButton).isChecked = true
        assertTrue(view.findViewById<View>(R.id.btnSave)!!.isEnabled)
    }

    /**
     * A save whose check fails (NotificationClickListener action 0: item.isValid on each row, then
     * the lists are shown again) binds the rows once more: each row is checked again on bind, the
     * invalid one shows its error and the valid one shows none.
     */
    @Test
    fun aFailedSaveShowsTheContactRowsAgainWithTheirErrors() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val items = arrayListOf(VerificationInputItem(1, "Email", "pat@example.com", true),
            VerificationInputItem(1, "Email", "pat@", true))
        assertEquals(listOf(true, false), items.map { it.isValid(activity) })
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = PreferenceAdapter(1, items)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val rows = (0..1).map { (list.findViewHolderForAdapterPosition(it) as app.notifications.LinearViewHolder).formField!!.layout!! }
        assertNull(rows[0].error)
        assertNotNull(rows[1].error)
    }

    /**
     * A push message as Firebase delivers it (the c2dm RECEIVE intent with a data payload) handed to the
     * app's messaging service (FCMNotificationIntentService): the service posts a notification on its
     * channel with the app's name and the message's text.
     */
    @Test
    fun aPushMessageHandedToTheMessagingServicePostsANotification() {
        val service = Robolectric.buildService(FCMNotificationIntentService::class.java).create().get()
        val push = Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Your bill is ready.")
            .putExtra("google.message_id", "0:1").putExtra("from", "1234567890")
        service.handleIntent(push)
        val manager = service.getSystemService(NotificationManager::class.java)
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("Your bill is ready.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(service.getString(R.string.app_name), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("scm_package_channel_1", posted.channelId)
    }

    /** Two push messages post two notifications: after a tap on the first, a tap on the second still opens the app. */
    @Test
    fun eachPushNotificationOpensTheAppAfterAnotherWasTapped() {
        val service = Robolectric.buildService(FCMNotificationIntentService::class.java).create().get()
        for (text in listOf("Your bill is ready.", "Your payment was received.")) {
            service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", text)
                .putExtra("google.message_id", "0:$text").putExtra("from", "1234567890"))
        }
        val posted = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(2, posted.size)
        posted.forEach { it.contentIntent.send() }
        assertNotNull(shadowOf(service.application).nextStartedActivity)
        assertNotNull(shadowOf(service.application).nextStartedActivity)
    }

    /** A contact built as the editor's save builds it, passed through a parcel (as in an intent extra), reads back whole. */
    @Test
    fun aContactBuiltByTheEditorKeepsItsValuesThroughAParcel() {
        val contact = app.alert.model.ContactPreferences().apply { email = "pat@example.com"; emailStatus = 1; sms = "(555) 010-0222"; smsStatus = 1 }
        val parcel = android.os.Parcel.obtain()
        contact.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = app.alert.model.ContactPreferences.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(listOf("pat@example.com", 1, "(555) 010-0222", 1), listOf(back.email, back.emailStatus, back.sms, back.smsStatus))
    }

    /** Quiet hours built as the quiet hours screen's save builds them, passed through a parcel, read back whole. */
    @Test
    fun quietHoursBuiltByTheScreenKeepTheirValuesThroughAParcel() {
        val hours = app.alert.model.QuietHours().apply { quietHourEnabled = true; startTime = "11:00 PM"; endTime = "6:30 AM"; timeZone = "(GMT-7:00) MST" }
        val parcel = android.os.Parcel.obtain()
        hours.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = app.alert.model.QuietHours.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(listOf(true, "11:00 PM", "6:30 AM", "(GMT-7:00) MST"), listOf(back.quietHourEnabled, back.startTime, back.endTime, back.timeZone))
    }
}
