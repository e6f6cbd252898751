package feedback2

import androidx.lifecycle.LiveData
import app.parser.AccountInformationParser
import app.result.Resource
import app.util.SessionManager
import feedback.FeedbackCategory
import feedback.FeedbackEndpoints
import network.makeNetworkRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import testsupport.StandIn
import testsupport.awaitChange
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.FeedbackFragment
import chooser.ui.ItemSelectionSheet
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.robolectric.shadows.ShadowDialog
import testsupport.StartedScreens
import testsupport.find
import testsupport.idleSteps
import testsupport.idleUntil
import testsupport.openModule
import testsupport.withText

/**
 * Feedback through FeedbackViewModel against the server stand-in, with the requests that
 * FeedbackFragment sends: the form loads the categories, and the user's feedback (submitFeedback with
 * the form's fields and rating) reaches the server.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private val viewModel = FeedbackViewModel()

    @Before
    fun setUp() {
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject().put("accessToken", server.issueToken("U1"))
            .put("user", JSONObject().put("uuid", "U1").put("userId", "U1").put("userName", "pat"))))
    }

    /** Waits for the request's answer: the main looper runs the callbacks that the network thread posts. */
    private fun awaitNext(data: LiveData<Resource<Any>>, request: () -> Unit): Any =
        awaitChange(data, { "no answer: " + (viewModel.errorLiveData.value?.data as? app.error2.ApiErrorDetails)?.message }, request).data!!

    @Test
    fun aUserPicksACategoryAndSendsFeedbackWithARating() {
        val categories = awaitNext(viewModel.categoryData) {
            viewModel.repository.makeNetworkRequest(FeedbackEndpoints.categoryUrl, "GET_FEEDBACK_CATEGORY", hashMapOf("Utilityid" to "1"))
        } as List<*>
        val billing = categories.map { it as FeedbackCategory }.single { it.name == "Billing and payments" }

        assertEquals(true, awaitNext(viewModel.attachmentData) {
            viewModel.submitFeedback(billing.id, "1234567890", "pat@example.com", "Pat", "", "Quinn", "5550100111", "", 4,
                "Paying is easy.", "", "")
        })

        val sent = server.endpoints(stubserver.FeedbackEndpoints::class.java).received.single()
        assertEquals(billing.id, sent.getString("feedback_Category"))
        assertEquals("Paying is easy.", sent.getString("message"))
        assertEquals("U1", sent.getString("user_Id"))
    }

    /** The fragments of [screen], nested ones too. */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * Through the screens: demo signs in from the splash, the menu's FEEDBACK row opens the form; Send with
     * nothing written is refused on the form (the category and comments fields say so) and sends nothing; a category
     * picked from its sheet, a comment and an answer, Send again: the server has the feedback.
     */
    @Test
    fun anEmptyFeedbackIsRefusedOnceThenTheFilledFormIsSent() {
        StartedScreens.signInFromSplash()
        val screen = openModule("FEEDBACK")
        val form = fragments(screen.supportFragmentManager).filterIsInstance<FeedbackFragment>().single()
        idleUntil("the categories") { form.pendingItems.isNotEmpty() }
        // The fields carry their labels, the attachment row its words, the primary phone demo's phone (it held the user id).
        assertEquals(listOf("Category", "Account number"), listOf(form.categoryField!!, form.accountNumberField!!).map { it.layout!!.hint.toString() })
        assertEquals("Add an attachment", (form.binding!!.stepBinding.third as TextView).text.toString())
        // The row's + opens the file sheet and its i tells the limits (the + showed the limits).
        testsupport.SplashStart.tap(form.binding!!.stepBinding.second as View, "+")
        assertNotNull(withText(ShadowDialog.getLatestDialog().window!!.decorView, "Choose from library"))
        ShadowDialog.getLatestDialog().dismiss()
        testsupport.SplashStart.tap(form.binding!!.stepBinding.second as View, "i")
        assertNotNull(withText(ShadowDialog.getLatestDialog().window!!.decorView, "You can attach photos or files of up to 5 MB each."))
        ShadowDialog.getLatestDialog().dismiss()
        assertEquals("5550100123", form.primaryPhoneField!!.unmaskedText)
        // The title row's Close is spoken as its word (it was spoken Back).
        assertEquals("Close", withText(screen.findViewById(com.pelnelio.scm.R.id.dialogToolbar), "Close")!!.contentDescription.toString())
        val received = server.endpoints(stubserver.FeedbackEndpoints::class.java).received
        val send = form.binding!!.buttonBinding.positiveButton as View

        send.performClick()
        idleSteps(10)
        assertNotNull(form.commentsField!!.layout!!.error)
        assertEquals(form.getString(com.pelnelio.scm.R.string.feedback_category_required), form.categoryField!!.layout!!.error.toString())
        assertTrue(received.isEmpty())

        form.categoryField!!.editText.performClick()
        idleSteps(5)
        val sheet = form.childFragmentManager.fragments.filterIsInstance<ItemSelectionSheet>().single()
        val rows = find(sheet.requireView()) { it is RecyclerView } as RecyclerView
        StartedScreens.layout(sheet.requireView())
        (0 until rows.adapter!!.itemCount).map { rows.findViewHolderForAdapterPosition(it)!!.itemView as TextView }
            .first { it.text.startsWith("Billing and payments") }.performClick()
        idleSteps(5)
        form.commentsField!!.editText.setText("Paying is easy.")
        // Without a Yes/No answer Send asks for it (it read "This file type is not supported.") and sends nothing.
        Thread.sleep(800)
        send.performClick()
        idleUntil("the answer asked for") { withText(ShadowDialog.getLatestDialog()?.window?.decorView, "Please answer Yes or No.") != null }
        assertTrue(received.isEmpty())
        form.binding!!.firstRatingButton.performClick()
        Thread.sleep(800) // SCMButton ignores a second tap within 750 ms
        send.performClick()
        idleUntil("the feedback sent") { received.isNotEmpty() }
        assertNull(form.commentsField!!.layout!!.error)
        assertNull(form.categoryField!!.layout!!.error)
        assertEquals("Paying is easy.", received.single().getString("message"))
        assertEquals(form.selectedOption!!.optionId, received.single().getString("feedback_Category"))
    }
}
