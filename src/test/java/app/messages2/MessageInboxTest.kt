package app.messages2

import android.os.Looper
import android.app.Activity
import android.net.Uri
import android.widget.TextView
import android.webkit.WebView
import testsupport.find
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import androidx.recyclerview.widget.RecyclerView
import app.attachment.ui.MessageThreadFragment
import app.attachment.ui.NotificationInboxFragment
import app.media.MediaItem
import app.util.UiHelper
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import org.robolectric.shadows.ShadowDialog
import testsupport.StartedScreens
import testsupport.errorOf
import testsupport.withText
import java.io.File
import androidx.lifecycle.LiveData
import app.parser.AccountInformationParser
import app.result.Resource
import app.util.SessionManager
import app.attachment.ui.ContactUsFragment
import app.views.ViewFinder
import android.content.Intent
import android.view.View
import chooser.ui.ItemSelectionSheet
import com.pelnelio.scm.R
import com.pelnelio.scm.module.message.view.MessagingActivity
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import message.model.MessageFilterType
import org.json.JSONObject
import testsupport.idleUntil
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
import stubserver.ContactEndpoints
import stubserver.MessageEndpoints
import stubserver.StubServer
import testsupport.awaitChange

/**
 * The message inbox through MessageViewModel against the server stand-in: the inbox page
 * and its unread filter, marking read and moving to the trash, a reply in a thread, the status
 * bits of a parsed message, removing the device's push token at log-out, and (from the start) a new
 * message with a picture sent and opened from the inbox.
 */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class MessageInboxTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private lateinit var messages: MessageEndpoints
    private val viewModel = MessageViewModel()

    @Before
    fun setUp() {
        messages = server.endpoints(MessageEndpoints::class.java)
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject("""{"accessToken":"t","user":{"uuid":"U1","userId":"U1"}}""")))
    }

    /** Waits for the request's answer: the main looper runs the callbacks that the network thread posts. */
    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T =
        awaitChange(data, request = request).data!!

    private fun inbox(filter: MessageFilterType = MessageFilterType.ALL_MESSAGES, list: Int = 7) = awaitNext(viewModel.messagesByUser) {
        viewModel.messageFilter = filter
        viewModel.fetchMessagesByUser(1, intArrayOf(), intArrayOf(), "", list)
    }.messages

    @Test
    fun theInboxListsTheUsersThreadsAndTheUnreadFilterLeavesOutReadOnes() {
        val bill = messages.post("U1", "Your bill", "It is ready.", 1, "100200")
        val outage = messages.post("U1", "Outage", "Crews are on site.", 2, "100200")
        messages.post("U2", "Not yours", "Someone else's.", 1, "300400")
        messages.messages.getValue(bill).status = 1

        assertEquals(listOf(outage, bill), inbox().map { it.messageId })
        val unread = inbox(MessageFilterType.UNREAD_MESSAGES)
        assertEquals(listOf(outage), unread.map { it.messageId })
        assertFalse(unread[0].isRead)
    }

    @Test
    fun markingReadAndTrashingChangeTheListsAMessageIsIn() {
        val id = messages.post("U1", "Your bill", "It is ready.", 1, "100200")
        val message = inbox().single()

        assertTrue(awaitNext(viewModel.statusUpdate) { viewModel.updateMessageStatuses(arrayOf(id), arrayOf(1)) })
        assertTrue(inbox().single().isRead)

        awaitNext(viewModel.statusUpdate) { viewModel.moveMessages(arrayOf(id), arrayOf(message.numericId())) }
        assertTrue(inbox().isEmpty())
        assertTrue(inbox(list = 9).single().isTrashed)

        awaitNext(viewModel.statusUpdate) { viewModel.deleteMessages(arrayOf(id), true) }
        assertTrue(inbox(list = 9).isEmpty())
    }

    @Test
    fun aReplyJoinsTheThreadAndItsIdComesBack() {
        val id = messages.post("U1", "Question", "How can we help?", 3, "100200")
        val first = inbox().single()

        val reply = awaitNext(viewModel.replyResult) { viewModel.sendReply(first, "When is my bill due?") }
        val thread = awaitNext(viewModel.messageDetail) { viewModel.getMessageDetail(id) }.messages

        assertEquals(listOf(id, reply.messageId), thread.map { it.messageId })
        assertEquals("When is my bill due?", thread[1].body)
        assertEquals(2, thread[1].recipientType)
    }

    @Test
    fun aParsedMessageReadsItsStatusBitsAndAttachments() {
        val page = MessageResponseParser.parsePage(
            """{"messages":[{"messageId":"7","subject":"Bill","toStatus":6,"accountNumber":"1",
               "attachmentData":[{"attachmentId":"A1","fileName":"bill.pdf","attachmentURL":"bill.pdf","attachmentType":3}]}]}"""
        )
        val message = page.messages.single()
        assertFalse(message.isRead)
        assertTrue(message.isSaved)
        assertTrue(message.isTrashed)
        assertEquals(2, message.statusCode)
        assertEquals(4, message.toggleStatus)
        assertEquals(1, message.attachments.size)
    }

    @Test
    fun logOutRemovesThisDevicesPushToken() {
        ViewFinder.put("device-token", "KEY_PUSH_TOKEN")
        messages.pushTokens["U1"] = mutableListOf("device-token", "other-device")

        // The request runs off the main thread; its answer comes back through the main looper.
        val removal = GlobalScope.async(Dispatchers.IO) { viewModel.removePushToken() }
        val end = System.currentTimeMillis() + 10_000
        while (!removal.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(removal.isCompleted)

        assertEquals(listOf("other-device"), messages.pushTokens["U1"])
    }

    /** Taps the picker field of the form made from [view] (a user taps only an enabled one) and chooses [title]. */
    private fun pick(form: ContactUsFragment, view: View, title: String) {
        val field = listOf(form.categoryField!!, form.topicField!!).single { it.rootView === view }
        assertTrue(field.enabledState)
        field.editText.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = form.childFragmentManager.fragments.filterIsInstance<ItemSelectionSheet>().last()
        sheet.onChosen!!(sheet.items.first { it.getTitle() == title })
    }

    /** Opens [moduleId] as the menu row does and builds the screen it starts. */
    private fun open(from: Activity, moduleId: String): FragmentActivity {
        UiHelper.startModuleActivity(from, moduleId, null)
        val intent = shadowOf(from.application).nextStartedActivity
        val screen = Robolectric.buildActivity(MessagingActivity::class.java, intent).setup().get()
        idleUntil(2_000) { false }
        return screen
    }

    private fun texts(v: View): List<String> =
        (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
            (if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())

    /**
     * Messages and attachments from the start: the new-message screen (Menu, Contact support, Contact us), its category and topic, a picture from the
     * media picker; Continue with no subject is refused, with one the review's Submit sends it. The
     * inbox's Sent tab lists it and its row opens the thread with the picture.
     */
    @Test
    fun aNewMessageWithAPictureIsSentAndTheInboxOpensItsThread() {
        SessionManager.logout()
        val login = SplashStart.dashboard()
        // The new-message screen (CommonActivity's NewMessageFragment) is what the help menu's Contact us opens.
        val help = SplashStart.helpMenu(login)
        SplashStart.tap(help.window.decorView, "Contact us")
        val screen = StartedScreens.started(help) as FragmentActivity
        val form = screen.supportFragmentManager.fragments.filterIsInstance<ContactUsFragment>().single()
        idleUntil(10_000) { form.categoryOptions.isNotEmpty() }
        pick(form, form.binding!!.eltMessageCategory, "Billing")
        pick(form, form.binding!!.eltMessageTopic, "Billing question")
        form.commentField!!.editText.setText("Why is my bill so high?")

        // A picture from the media picker, handed back as the picker answers.
        form.binding!!.layoutAttachment.llAddAttachment.performClick()
        withText(ShadowDialog.getLatestDialog().window!!.decorView, screen.getString(com.pelnelio.scm.R.string.choose_from_library))!!.performClick()
        val picker = shadowOf(screen).nextStartedActivityForResult
        val file = File(screen.cacheDir, "meter.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val picture = MediaItem(1, file.name, Uri.fromFile(file), file.path, 1, "SCM", 1, file.length(), 0)
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("MediaPickerImages", arrayListOf(picture)))
        idleUntil(500) { false }
        assertEquals(listOf("meter.jpg"), form.attachments.map { it.attachmentLabel })

        val requests = server.endpoints(ContactEndpoints::class.java).requests()
        Thread.sleep(800)
        form.binding!!.layoutButtons.btnPrimary.performClick()
        idleUntil(1_000) { false }
        assertTrue(requests.isEmpty())
        assertTrue(errorOf(form.binding!!.eltSubject)?.isNotEmpty() == true)

        form.subjectField!!.editText.setText("High bill")
        Thread.sleep(800)
        form.binding!!.layoutButtons.btnPrimary.performClick()
        idleUntil(1_000) { false }
        screen.findViewById<View>(R.id.primaryButton)!!.performClick() // the review step's Submit
        idleUntil(10_000) { messages.messages.values.any { it.subject == "High bill" && it.attachments.isNotEmpty() } }
        val sent = requests.values.single()
        assertEquals(listOf("Billing question", "High bill", "Why is my bill so high?"), listOf("topic", "subject", "comment").map { sent.optString(it) })

        val inbox = open(login, "INBOX")
        inbox.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(2)!!.select()
        val rows = inbox.findViewById<RecyclerView>(R.id.recyclerView)!!
        idleUntil(10_000) { StartedScreens.layout(rows); texts(rows).contains("High bill") }
        var row: View? = withText(rows, "High bill")
        while (row != null && row.parent !== rows) row = row.parent as? View
        row!!.performClick()
        idleUntil(2_000) { false }
        val thread = inbox.supportFragmentManager.fragments.filterIsInstance<MessageThreadFragment>().single()
        // The thread's message: its body in the row's web view, the picture in its attachment list.
        var web: WebView? = null
        idleUntil(10_000) { web = find(thread.requireView()) { it is WebView } as WebView?; web != null }
        val page = shadowOf(web!!).lastLoadDataWithBaseURL?.data ?: shadowOf(web!!).lastLoadData?.data
        assertTrue(page.toString(), page.orEmpty().contains("Why is my bill so high?"))
        // The message's star, trash and delete icons are symbols, not words.
        assertEquals(listOf("☆", "🗑", "✕"), listOf(R.id.tvStarred, R.id.tvMoreOptions, R.id.tvReply).map { id -> (find(thread.requireView()) { it.id == id } as TextView).text.toString() })
        // The thread's header names whom the message went to.
        assertEquals("Sent to Customer Service", thread.requireView().findViewById<TextView>(R.id.statusText)!!.text.toString())
        StartedScreens.layout(thread.requireView())
        val files = find(thread.requireView()) { it.id == R.id.thread_attachment_list } as RecyclerView
        StartedScreens.layout(files)
        assertEquals(1, files.adapter!!.itemCount)
        assertTrue(texts(files).toString(), texts(files).any { it.contains("meter.jpg") })

        // A reply: Send with no text is refused; with text it is sent and the thread shows it.
        thread.requireView().findViewById<View>(R.id.btnReply)!!.performClick()
        val send = thread.requireView().findViewById<View>(R.id.btnSend)!!
        send.performClick()
        idleUntil(1_000) { false }
        assertEquals(1, messages.messages.size)
        thread.replySheet!!.messageEditor.editText.setText("Is it the new meter?")
        send.performClick()
        assertTrue(idleUntil(10_000) { messages.messages.values.any { it.body == "Is it the new meter?" } })
        idleUntil(10_000) { thread.messages.size == 2 }
        assertEquals("Is it the new meter?", thread.messages.last().body)

        // The inbox row's star is a symbol; a long press selects rows, whose bar offers Select all and a trash symbol.
        val again = open(login, "INBOX")
        val list = again.findViewById<RecyclerView>(R.id.recyclerView)!!
        again.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(2)!!.select()
        idleUntil(10_000) { StartedScreens.layout(list); texts(list).contains("High bill") }
        assertEquals("☆", list.getChildAt(0).findViewById<TextView>(R.id.star_icon)!!.text.toString())
        assertEquals(listOf("▼", "⚙"), again.supportFragmentManager.fragments.filterIsInstance<NotificationInboxFragment>().single().getBottomSheetConfig().rightItems!!.map { it.title })  // filter and preferences icons
        // The filter icon's sheet: Clear beside Apply (both read Apply).
        SplashStart.tap(again.window.decorView, "▼")
        val filter = again.supportFragmentManager.fragments.filterIsInstance<NotificationInboxFragment>().single().childFragmentManager.findFragmentByTag("MessageFilterFragment") as androidx.fragment.app.DialogFragment
        assertTrue(idleUntil { filter.dialog?.window?.decorView.let { withText(it, "Clear") != null && withText(it, "Apply") != null } })
        filter.dismiss()
        list.getChildAt(0).performLongClick()
        idleUntil(500) { false }
        assertEquals(listOf("Select all", "🗑"), listOf(R.id.selectAllButton, R.id.secondaryIcon).map { again.findViewById<TextView>(it)!!.text.toString() })
        // The thread's delete asks with Delete and Cancel (Delete read "deleted"); its trash symbol says the message is deleted (it said "Message restored.").
        (find(thread.requireView()) { it.id == R.id.tvReply } as TextView).performClick()
        val ask = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(ask).toString(), texts(ask).containsAll(listOf("Delete", "Cancel")))
        // Its title names the act over the question; its close item is a symbol (the two had changed places, and it read "Learn more").
        assertEquals(listOf("Delete conversation", "Delete this conversation?", "✕"), listOf(R.id.tvToolbarText, R.id.tvDescription, R.id.tvIcon).map { ask.findViewById<TextView>(it)!!.text.toString() })
        withText(ask, "Cancel")!!.performClick()
        (find(thread.requireView()) { it.id == R.id.tvMoreOptions } as TextView).performClick()
        assertTrue(idleUntil(10_000) { withText(ShadowDialog.getLatestDialog().window!!.decorView, "Message deleted.") != null })
        SessionManager.logout()
    }

    /** A thread message's ✕ asks first: Cancel leaves the message in the thread's list. */
    @Test
    fun cancellingAThreadMessagesDeleteKeepsItInTheThread() {
        SessionManager.logout()
        val login = SplashStart.dashboard()
        val id = messages.post(SessionManager.getLoginData()!!.uuid!!, "Your bill is ready", "It is ready.", 4, "100200")
        val inbox = open(login, "INBOX")
        val rows = inbox.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertTrue(idleUntil(10_000) { StartedScreens.layout(rows); texts(rows).contains("Your bill is ready") })
        var row: View? = withText(rows, "Your bill is ready")
        while (row != null && row.parent !== rows) row = row.parent as? View
        row!!.performClick()
        idleUntil(2_000) { false }
        val thread = inbox.supportFragmentManager.fragments.filterIsInstance<MessageThreadFragment>().single()
        assertTrue(idleUntil(10_000) { thread.messages.size == 1 })
        StartedScreens.layout(thread.requireView())
        (find(thread.requireView()) { it.id == R.id.tvReply } as TextView).performClick()
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "Cancel")!!.performClick()
        idleUntil(500) { false }
        assertEquals(listOf(id), thread.messages.map { it.messageId })
        SessionManager.logout()
    }

    /** The ▼ sheet's chips as they show: each chip's words with whether it is ticked. */
    private fun chips(sheet: DialogFragment): Map<String, Boolean> =
        (find(sheet.dialog!!.window!!.decorView) { it is ChipGroup } as ChipGroup).let { group ->
            (0 until group.childCount).map { group.getChildAt(it) as Chip }.associate { it.text.toString() to it.isChecked }
        }

    /**
     * The inbox's category filter from the start: the ▼ sheet opens with All and each category
     * ticked; Outages alone, applied, lists only the Outages message and the sheet opened again
     * shows that choice; Clear unticks every chip and All ticks them all.
     */
    @Test
    fun theCategoryFilterListsOnlyTheChosenCategories() {
        SessionManager.logout()
        val login = SplashStart.dashboard()
        val uuid = SessionManager.getLoginData()!!.uuid!!
        messages.post(uuid, "Your bill is ready", "It is ready.", 4, "100200")
        messages.post(uuid, "Service starts Monday", "We start your service.", 6, "100200")
        messages.post(uuid, "Crews are on site", "Power is back soon.", 24, "100200")
        val subjects = listOf("Your bill is ready", "Service starts Monday", "Crews are on site")
        val inbox = open(login, "INBOX")
        val list = inbox.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertTrue(idleUntil(10_000) { StartedScreens.layout(list); texts(list).containsAll(subjects) })
        // Each row's label names its message's category (it was blank).
        assertEquals(setOf("Billing", "Service", "Outages"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.message_item_scm_text_view)!!.text.toString() }.toSet())
        val inboxFragment = inbox.supportFragmentManager.fragments.filterIsInstance<NotificationInboxFragment>().single()
        fun sheet(): DialogFragment {
            SplashStart.tap(inbox.window.decorView, "▼")
            val sheet = inboxFragment.childFragmentManager.findFragmentByTag("MessageFilterFragment") as DialogFragment
            assertTrue(idleUntil { sheet.dialog?.window?.decorView.let { withText(it, "Clear") != null && withText(it, "Apply") != null } })
            return sheet
        }

        var filter = sheet()
        assertEquals(mapOf("All" to true, "Billing" to true, "Service" to true, "Outages" to true), chips(filter))
        withText(filter.dialog!!.window!!.decorView, "Billing")!!.performClick()
        withText(filter.dialog!!.window!!.decorView, "Service")!!.performClick()
        assertEquals(mapOf("All" to false, "Billing" to false, "Service" to false, "Outages" to true), chips(filter))
        SplashStart.tap(filter.dialog!!.window!!.decorView, "Apply")
        assertTrue(texts(list).toString(), idleUntil(10_000) { StartedScreens.layout(list); texts(list).let { it.contains("Crews are on site") && !it.contains("Your bill is ready") && !it.contains("Service starts Monday") } })

        filter = sheet()
        assertEquals(mapOf("All" to false, "Billing" to false, "Service" to false, "Outages" to true), chips(filter))
        SplashStart.tap(filter.dialog!!.window!!.decorView, "Clear")
        assertEquals(mapOf("All" to false, "Billing" to false, "Service" to false, "Outages" to false), chips(filter))
        withText(filter.dialog!!.window!!.decorView, "All")!!.performClick()
        assertEquals(mapOf("All" to true, "Billing" to true, "Service" to true, "Outages" to true), chips(filter))
        SplashStart.tap(filter.dialog!!.window!!.decorView, "Apply")
        assertTrue(texts(list).toString(), idleUntil(10_000) { StartedScreens.layout(list); texts(list).containsAll(subjects) })
        assertEquals(mapOf("All" to true, "Billing" to true, "Service" to true, "Outages" to true), chips(sheet()).also { (inboxFragment.childFragmentManager.findFragmentByTag("MessageFilterFragment") as DialogFragment).dismiss() })

        // A selected row's 🗑 asks first: its close item is ✕ (it held a sentence); OK moves the message to the Trash tab.
        assertTrue(idleUntil(10_000) { StartedScreens.layout(list); list.getChildAt(0)?.let { texts(it).contains("Crews are on site") } == true })
        list.getChildAt(0).performLongClick()
        idleUntil(500) { false }
        // Select all twice leaves none selected: 🗑 then says so in an alert that OK closes (it had no layout and stopped the app).
        repeat(2) { inbox.findViewById<View>(R.id.selectAllButton)!!.performClick() }
        inbox.findViewById<View>(R.id.secondaryIcon)!!.performClick()
        val none = ShadowDialog.getLatestDialog()
        assertEquals("Select a message first.", none.findViewById<TextView>(R.id.tvDescription)!!.text.toString())
        withText(none.window!!.decorView, "OK")!!.performClick()
        assertFalse(none.isShowing)
        StartedScreens.layout(list)
        list.getChildAt(0).performClick()
        idleUntil(500) { false }
        inbox.findViewById<View>(R.id.secondaryIcon)!!.performClick()
        val ask = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(listOf("Delete message", "Delete this message?", "✕"), listOf(R.id.tvToolbarText, R.id.tvDescription, R.id.tvIcon).map { ask.findViewById<TextView>(it)!!.text.toString() })
        withText(ask, "OK")!!.performClick()
        assertTrue(idleUntil(10_000) { messages.messages.values.single { it.subject == "Crews are on site" }.status and 4 != 0 })
        inbox.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(3)!!.select()
        assertTrue(texts(list).toString(), idleUntil(10_000) { StartedScreens.layout(list); texts(list).let { it.contains("Crews are on site") && !it.contains("Your bill is ready") } })
        // Opened again, the Trash's selected row has the 🗑 as its delete item (it was blank); OK deletes the message for good.
        val again = open(login, "INBOX")
        val trash = again.findViewById<RecyclerView>(R.id.recyclerView)!!
        again.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(3)!!.select()
        assertTrue(idleUntil(10_000) { StartedScreens.layout(trash); texts(trash).contains("Crews are on site") })
        trash.getChildAt(0).performLongClick()
        idleUntil(500) { false }
        assertEquals("🗑", again.findViewById<TextView>(R.id.secondaryIcon)!!.text.toString())
        again.findViewById<View>(R.id.secondaryIcon)!!.performClick()
        withText(ShadowDialog.getLatestDialog().window!!.decorView, "OK")!!.performClick()
        assertTrue(idleUntil(10_000) { messages.messages.values.none { it.subject == "Crews are on site" } })
        SessionManager.logout()
    }
}
