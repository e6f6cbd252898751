package app.contactsupport

import android.os.Looper
import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import app.attachment.ui.ContactUsFragment
import chooser.ui.ItemSelectionSheet
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import stubserver.ContactEndpoints
import testsupport.StartedScreens
import testsupport.errorOf
import testsupport.withText
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import app.contactrepository.ContactUsUrls
import app.parser.AccountInformationParser
import app.result2.ErrorResult
import app.result.Resource
import app.stopservice.getRepository
import app.stopservice.makeNetworkRequest
import app.util.SessionManager
import app.util.UiHelper
import com.pelnelio.scm.R
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.common.view.CommonActivity
import contactus.FaqModulesFragment
import org.json.JSONObject
import testsupport.idleUntil
import testsupport.signInFromSplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import testsupport.StandIn
import testsupport.SplashStart
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.UserBehaviorEndpoints
import audit.AuditLogger
import transaction.status.TransactionStatusSheet
import testsupport.awaitChange

/**
 * Contact us: the form's request (ContactUsFragment's fields through ContactSupportViewModel)
 * gets a ticket number, and the request tracker (TicketListFragment.trackRequest) opens that ticket
 * with the topic and comment that were sent.
 */
@RunWith(RobolectricTestRunner::class)
class ContactRequestTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    @Before
    fun setUp() {
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject("""{"accessToken":"t","user":{"uuid":"U1","userId":"U1"}}""")))
    }

    /** Waits for the request's answer: the main looper runs the callbacks the network thread posts. */
    private fun <T> awaitNext(data: LiveData<Resource<T>?>, request: () -> Unit): T =
        awaitChange(data, request = request)!!.data!!

    @Test
    fun aSentRequestGetsATicketThatTheTrackerOpensWithWhatWasSent() {
        val viewModel = ContactSupportViewModel()
        val sent = awaitNext(viewModel.connectMeRequestData) {
            viewModel.createConnectMeRequest(hashMapOf("uuid" to "U1", "topic" to "Billing question",
                "subject" to "High bill", "comment" to "Why so high?", "messageCategory" to "41", "trackingId" to ""))
        }

        val detail = awaitNext(viewModel.trackRequestDetailData) {
            viewModel.getRepository().makeNetworkRequest(ContactUsUrls.TRACK_REQUEST_DETAIL_URL, "TRACK_REQUEST_DETAIL",
                hashMapOf("uuid" to "U1", "ticketNumber" to sent.referenceId))
        }!!
        assertEquals(sent.referenceId, detail.ticketNumber)
        assertEquals("Billing question", detail.topic)
        assertEquals("Why so high?", detail.comments)
    }

    /** A sent contact-us request is logged as the form logs it (AuditLogger.logEvent, CONTACT_US): the user behaviour service gets the entry. */
    @Test
    fun aSentContactUsRequestReachesTheActivityLog() {
        val events = server.endpoints(UserBehaviorEndpoints::class.java).events
        AuditLogger().logEvent("", "CONTACT_US", "", "", false)
        assertTrue(idleUntil(10_000) { synchronized(events) { events.isNotEmpty() } })
        val event = synchronized(events) { events.single() }
        assertEquals(listOf("Contact Us", "Contact Us"), listOf("moduleName", "screenName").map { event.optString(it) })
        assertTrue(event.optString("actionNotes"), event.optString("actionNotes").endsWith("Connect Us Request Submitted"))
    }

    /**
     * The FAQ screen's error sheet (FaqActionHandler: an error of the FAQ list request): its button
     * closes the sheet and keeps the screen open.
     */
    @Test
    fun theFaqErrorSheetClosesAndKeepsTheScreenOpen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = FaqModulesFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        screen.viewModel.value.handleResponse("GET_FAQ_MODULES", ErrorResult("Service unavailable").apply { code = 500 })
        shadowOf(Looper.getMainLooper()).idle()
        val sheets = { screen.childFragmentManager.fragments.filterIsInstance<TransactionStatusSheet>() }
        sheets().single().requireView().findViewById<View>(R.id.firstButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, sheets().size)
        assertFalse(activity.isFinishing)
    }

    /** Saved requests kept over a recreation (a rotation) are not opened a second time over the restored screen. */
    @Test
    fun savedRequestsRecreatedAreOpenedOnce() {
        val intent = CommonActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "CONNECT_ME_SAVED_REQUEST", null)
        val controller = Robolectric.buildActivity(CommonActivity::class.java, intent).setup()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val fragments = controller.get().supportFragmentManager
        assertEquals(1, fragments.fragments.filterIsInstance<app.stopservice.ContactUsFragment>().size)
        assertEquals(0, fragments.backStackEntryCount)
    }

    /**
     * Saved requests (CommonActivity "CONNECT_ME_SAVED_REQUEST") lists the user's saved requests
     * (SaveFormCallback kind 3, which also attaches the search watcher), and a search narrows the list.
     */
    @Test
    fun savedRequestsListTheUsersDraftsAndItsSearchFiltersThem() {
        for ((id, topic) in listOf("41" to "Billing question", "62" to "Stop service")) {
            val post = java.net.URL(server.url() + "/connectmeService/api/1/ConnectMe/Save").openConnection() as java.net.HttpURLConnection
            post.requestMethod = "POST"
            post.doOutput = true
            post.setRequestProperty("Content-Type", "application/json")
            post.outputStream.use { it.write("""{"uuid":"U1","topic":"$topic","messageCategory":"$id","subject":"Moving"}""".toByteArray()) }
            post.inputStream.close()
        }
        val intent = CommonActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "CONNECT_ME_SAVED_REQUEST", null)
        val activity = Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvList)!!
        val shows = { titles: List<String> ->
            val rows = { (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() } }
            val end = System.currentTimeMillis() + 10_000
            while (rows() != titles && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            rows() == titles
        }
        assertTrue(shows(listOf("Billing question", "Stop service")))
        activity.findViewById<TextView>(R.id.searchField)!!.text = "stop"
        assertTrue(shows(listOf("Stop service")))
        // A tapped saved request opens the contact form with it.
        list.getChildAt(0).performClick()
        var form: ContactUsFragment? = null
        assertTrue(idleUntil { form = activity.supportFragmentManager.fragments.filterIsInstance<ContactUsFragment>().firstOrNull(); form?.subjectField?.displayedText == "Moving" })
        // Its category and topic pickers show the saved ones (the category picker is the form's topicField).
        assertTrue(idleUntil { listOf(form!!.topicField!!.displayedText, form!!.categoryField!!.displayedText) == listOf("Service", "Stop service") })
    }

    /** Legal: the rows read Terms and conditions and Privacy policy, and open the terms (api type 0) and the privacy policy (3) in the in-app browser. */
    @Test
    fun theLegalRowsNameTheirDocumentsAndOpenThem() {
        val app = RuntimeEnvironment.getApplication()
        UiHelper.startModuleActivity(app, "LEGAL", null)
        val legal = Robolectric.buildActivity(CommonActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = legal.findViewById<RecyclerView>(R.id.recycler_view)!!
        assertEquals(listOf("Terms and conditions", "Privacy policy"), (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() })

        rows.getChildAt(0).performClick()
        val terms = shadowOf(app).nextStartedActivity
        assertEquals(listOf(0, "Terms and conditions"), listOf(terms.getIntExtra("com.pelnelio.scm.KEY_API_TYPE", -1), terms.getStringExtra("com.pelnelio.scm.KEY_TITLE")))
        rows.getChildAt(1).performClick()
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(SCMBrowserActivity::class.java.name, browser.component!!.className)
        assertEquals(3, browser.getIntExtra("com.pelnelio.scm.KEY_API_TYPE", -1))
        assertEquals("Privacy policy", browser.getStringExtra("com.pelnelio.scm.KEY_TITLE"))
    }

    /**
     * A guest's contact us, from the log-in screen's Help and support tile: the review names the guest's address rows as
     * the form's fields do (the city read "Address line 2", the state "City").
     */
    @Test
    fun aGuestsContactUsReviewNamesTheAddressRowsAsTheForm() {
        SessionManager.logout()
        val login = testsupport.logInScreen()
        StartedScreens.layout(login.window.decorView)
        SplashStart.tap(login.findViewById(R.id.loginOptionsList)!!, "Help and support")
        val help = StartedScreens.started(login)
        SplashStart.tap(help.window.decorView, "Contact us")
        val screen = started(help)
        val form = screen.supportFragmentManager.fragments.filterIsInstance<ContactUsFragment>().single()
        idleUntil(10_000) { form.categoryOptions.isNotEmpty() }
        pick(form, form.binding!!.eltMessageCategory, "Billing")
        pick(form, form.binding!!.eltMessageTopic, "Billing question")
        val b = form.binding!!
        for ((field, text) in listOf(b.eltCustomerName to "Pat Guest", b.eltEmail to "pat@example.com", b.eltStreetAddress to "1 Main St",
                b.eltCity to "Phoenix", b.eltZipCode to "85004", b.eltSubject to "Bill", b.eltMessage to "Please call")) testsupport.typeInto(field, text)
        testsupport.find(b.eltState) { it is android.widget.EditText }!!.performClick()
        idleUntil(300) { false }
        form.childFragmentManager.fragments.filterIsInstance<ItemSelectionSheet>().last().let { it.onChosen!!(it.items.first { s -> s.getTitle() == "Arizona" }) }
        Thread.sleep(800)
        b.layoutButtons.btnPrimary.performClick()
        idleUntil(1_000) { false }
        val review = screen.supportFragmentManager.fragments.filterIsInstance<app.settings.ui.ReviewFragment>().single().requireView()
        StartedScreens.layout(screen.window.decorView)
        val rows = texts(review)
        assertEquals(rows.toString(), listOf("Phoenix", "Arizona"), listOf("City", "State").map { rows[rows.indexOf(it) + 1] })
    }

    /** The screen [from] started last, built from its intent. */
    private fun started(from: Activity): FragmentActivity {
        val intent = shadowOf(from.application).nextStartedActivity
        val screen = Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
        idleUntil(2_000) { false }
        return screen
    }

    private fun texts(v: View): List<String> =
        (if (v is TextView && v.isShown) listOf(v.text.toString()) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())


    /** Taps the picker field made from [view] and chooses [title] in its sheet; the sheet's title. */
    private fun pick(form: ContactUsFragment, view: View, title: String): String {
        val field = listOf(form.categoryField!!, form.topicField!!).single { it.rootView === view }
        field.editText.performClick()
        idleUntil(300) { false }
        val sheet = form.childFragmentManager.fragments.filterIsInstance<ItemSelectionSheet>().last()
        sheet.onChosen!!(sheet.items.first { it.getTitle() == title })
        idleUntil(300) { false }
        return sheet.title
    }

    /**
     * Contact us from the start: the Menu tab's Contact support row opens the help menu, whose "Contact us" row
     * opens the form; Continue on the empty form is refused, a filled one is reviewed (its rows show what was
     * entered) and sent and gets its ticket, which the help menu's "Track a request" lists with its date.
     * Legal and settings open their screens from the menu's rows.
     */
    @Test
    fun aContactUsRequestIsSentFromTheHelpScreenAndLegalAndSettingsOpen() {
        SessionManager.logout()
        val login = SplashStart.dashboard()
        val help = SplashStart.helpMenu(login)
        // The screen's title shows in its toolbar row.
        val title = texts(help.findViewById<View>(R.id.dialogToolbar)!!)
        assertTrue(title.toString(), title.contains("Contact support"))
        // Its Close is spoken Close (it was spoken "Back"), as are the request detail's and the in-app browser's below.
        assertEquals("Close", withText(help.findViewById(R.id.dialogToolbar), "Close")!!.contentDescription.toString())
        assertTrue(texts(help.window.decorView).toString(),
            texts(help.window.decorView).containsAll(listOf("Frequently asked questions", "Contact us", "Track a request", "Saved requests")))
        // Saved requests' row starts with a back arrow (it was an empty item), which leads back to the help menu.
        SplashStart.tap(help.window.decorView, "Saved requests")
        assertEquals(listOf("←", "Saved requests"), texts(help.findViewById<View>(R.id.dialogToolbar)!!))
        SplashStart.tap(help.findViewById<View>(R.id.dialogToolbar)!!, "←")
        assertTrue(texts(help.findViewById<View>(R.id.dialogToolbar)!!).contains("Contact support"))
        SplashStart.tap(help.window.decorView, "Contact us")
        val screen = started(help)
        val form = screen.supportFragmentManager.fragments.filterIsInstance<ContactUsFragment>().single()
        idleUntil(10_000) { form.categoryOptions.isNotEmpty() }
        // The customer service row's ">" writes to the utility's support address (its mail had none).
        form.binding!!.ivCall.performClick()
        assertEquals("mailto:support@utility.example", shadowOf(screen).nextStartedActivity.data.toString())
        // The fields are labelled (the category picker is the form's topicField, the topic picker its categoryField).
        assertEquals(listOf("Category", "Topic", "Subject", "Comments"), listOf(form.topicField!!, form.categoryField!!, form.subjectField!!, form.commentField!!).map { it.hint })

        // Its buttons are spoken as they read (Continue was spoken "Submit", Save "Cancel").
        form.binding!!.layoutButtons.let { b -> listOf(b.btnPrimary, b.btnSecondary) }.forEach { assertEquals(it.text.toString(), it.contentDescription.toString()) }
        val requests = server.endpoints(ContactEndpoints::class.java).requests()
        Thread.sleep(800)
        form.binding!!.layoutButtons.btnPrimary.performClick()
        idleUntil(1_000) { false }
        assertTrue(requests.isEmpty())
        assertTrue(errorOf(form.binding!!.eltMessageCategory)?.isNotEmpty() == true)

        assertEquals(listOf("Category", "Topic"), listOf(pick(form, form.binding!!.eltMessageCategory, "Service"),
            pick(form, form.binding!!.eltMessageTopic, "Stop service")))
        form.subjectField!!.editText.setText("Moving out")
        form.commentField!!.editText.setText("Please stop service at the end of the month.")
        Thread.sleep(800)
        form.binding!!.layoutButtons.btnPrimary.performClick()
        idleUntil(1_000) { false }
        // The review step's rows show what was entered.
        val review = screen.supportFragmentManager.fragments.filterIsInstance<app.settings.ui.ReviewFragment>().single().requireView()
        StartedScreens.layout(screen.window.decorView)
        assertTrue(texts(review).toString(), texts(review).containsAll(listOf("Topic", "Stop service", "Moving out", "Please stop service at the end of the month.")))
        screen.findViewById<View>(R.id.primaryButton)!!.performClick() // the review step's Submit
        idleUntil(10_000) { requests.isNotEmpty() }
        val sent = requests.values.single()
        assertEquals(listOf("Stop service", "Moving out", "Please stop service at the end of the month."),
            listOf("topic", "subject", "comment").map { sent.optString(it) })
        // The help menu's tracker lists the sent request: its topic, ticket and the day it was sent, in words.
        SplashStart.tap(help.window.decorView, "Track a request")
        var tracked: String? = null
        idleUntil(10_000) { StartedScreens.layout(help.window.decorView); tracked = texts(help.window.decorView).firstOrNull { it.startsWith("Stop service\n") }; tracked != null }
        assertEquals("Stop service", tracked!!.lines()[0])
        assertTrue(texts(help.findViewById<View>(R.id.dialogToolbar)!!).contains("Track a request"))
        assertEquals(requests.keys.single(), tracked!!.lines()[1])
        assertFalse(tracked, tracked!!.contains(Regex("\\d:\\d\\d:\\d|T\\d")))
        // Its row opens the request's detail, with its number, status and the date's label.
        SplashStart.tap(help.window.decorView, tracked!!)
        var detail = emptyList<String>()
        check(idleUntil(10_000) { detail = help.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<app.stopservice.TrackRequestDetailDialog>()
            .flatMap { texts(it.dialog!!.window!!.decorView) }; detail.containsAll(listOf(requests.keys.single(), "Submitted", "Submitted on")) }) { "no detail: $detail" }
        assertEquals("Close", help.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<app.stopservice.TrackRequestDetailDialog>()
            .single().dialog!!.findViewById<TextView>(R.id.tvClose)!!.contentDescription.toString())

        UiHelper.startModuleActivity(login, "LEGAL", null)
        val legal = started(login)
        assertTrue(texts(legal.window.decorView).containsAll(listOf("Terms and conditions", "Privacy policy")))
        // The terms open in the in-app browser, whose title row names them (it had no row).
        SplashStart.tap(legal.window.decorView, "Terms and conditions")
        val terms = StartedScreens.started(legal).findViewById<View>(R.id.dialogToolbar)!!
        assertTrue(texts(terms).contains("Terms and conditions"))
        assertEquals("Close", withText(terms, "Close")!!.contentDescription.toString())
        UiHelper.startModuleActivity(login, "APP_SETTING", null)
        val settings = started(login)
        assertTrue(texts(settings.window.decorView).toString(), texts(settings.window.decorView).contains("Preferred language"))
    }
}
