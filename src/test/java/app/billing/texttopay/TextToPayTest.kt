package app.billing.texttopay

import testsupport.StandIn
import testsupport.idleUntil
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import app.util.SessionManager
import app.util.UiHelper
import app.util5.SelectedAccountHolder
import com.pelnelio.scm.R
import com.pelnelio.scm.module.billing.view.BillingActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import testsupport.SplashStart
import testsupport.StartedScreens
import testsupport.find
import testsupport.withText
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/**
 * Text to pay, by use: once demo has a saved card, the text to pay row's enroll button opens the
 * enrollment, which takes the mobile number with the default card, reviews them and enrolls.
 */
@RunWith(RobolectricTestRunner::class)
class TextToPayTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private val app: Application get() = RuntimeEnvironment.getApplication()


    /** Demo signs in from the start (the splash loads the features and the role's rights); sign-in selects an account. */
    private fun signIn(): String {
        signInFromSplash()
        idleUntil { SelectedAccountHolder.selectedAccount != null }
        return SelectedAccountHolder.selectedAccount!!.serviceAccountNumber
    }

    /** Demo's card, saved as the payment methods screen saves one. */
    private fun saveCard() {
        val post = URL(server.url() + "/PORTAL_ID/api/Profile/AddCardProfile").openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.setRequestProperty("Content-Type", "application/json")
        post.outputStream.use {
            it.write(JSONObject().put("uuid", SessionManager.getLoginData()!!.uuid).put("customerName", "Demo Customer")
                .put("ccAccountNum", "4111111111111111").put("ccExp", "209912").toString().toByteArray())
        }
        assertEquals(200, post.responseCode)
    }

    private fun started(): Fragment {
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(BillingActivity::class.java, intent).setup().get().supportFragmentManager.fragments.single()
    }

    private fun View.tap(id: Int) {
        findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The icon slot of the note whose message reads [message]. */
    private fun noteIcon(screen: Fragment, message: String): String =
        (withText(screen.requireActivity().window.decorView, message)!!.parent as View).findViewById<android.widget.TextView>(R.id.tpactionIcon2)!!.text.toString()

    @Test
    fun theMobileNumberIsEnrolledWithTheSavedCard() {
        val number = signIn()
        saveCard()
        UiHelper.startModuleActivity(app, "BILLING_TEXT_TO_PAY")
        val screen = started() as TextToPayFragment2
        // Not enrolled: the card with its Enroll button shows, the enrolled card does not (swapped).
        assertTrue("the Enroll button shows, the enrolled card does not",
            idleUntil { screen.binding?.cardBinding?.btnEnroll?.isShown == true && !screen.binding!!.formBinding.root.isShown })
        screen.binding!!.cardBinding.btnEnroll.performClick()

        val flow = started() as TextToPayFragment
        val step = flow.childFragmentManager.findFragmentByTag("TextToPayEnrollFragment") as TextToPayEnrollFragment
        idleUntil { step.paymentMethod != null }
        step.phoneField!!.editText.setText("6025550100")
        step.requireView().tap(R.id.btnSubmit)
        val review = flow.childFragmentManager.findFragmentByTag("ReviewDetailsFragment")!!
        // The terms line holds both links' words (it read only 'Text to Pay terms and conditions').
        assertEquals("I agree to the Autopay terms and conditions and the Text to Pay terms.",
            review.requireView().findViewById<android.widget.TextView>(R.id.tvAgreement)!!.text.toString())
        assertEquals("Enroll in Text to Pay", review.requireView().findViewById<android.widget.TextView>(R.id.primaryButton)!!.text.toString()) // it read 'Pay now'
        review.requireView().tap(R.id.primaryButton)
        val enrolled = server.endpoints(BillingEndpoints::class.java).account(number).textToPay
        idleUntil { enrolled.isNotEmpty() }
        assertEquals("6025550100", enrolled.values.single().phoneNumber)
        assertEquals(step.paymentMethod!!.paymentTokenGuid, enrolled.values.single().paymentToken)

        // Opened again, the screen shows the enrolled number in the phone mask.
        while (shadowOf(app).nextStartedActivity != null) Unit
        UiHelper.startModuleActivity(app, "BILLING_TEXT_TO_PAY")
        val status = started() as TextToPayFragment2
        // Only the enrolled card shows; until the customer answers the text, its status reads Pending (
        // both cards showed, and the status read Remove).
        val form = status.binding!!.formBinding
        assertTrue(idleUntil { form.secondField.textView.text.isNotEmpty() && form.root.isShown && !status.binding!!.cardBinding.root.isShown })
        assertEquals("(602) 555-0100", form.secondField.textView.text.toString())
        assertEquals("Pending", form.switchField.text.toString())
        assertEquals("⋮", (form.menuIcon as android.widget.TextView).text.toString()) // the options icon read 'More'

        // Its options' Resend sends the confirmation text again; its note says so beside a ✓ (it read 'You are
        // enrolled.' beside the word 'Enrolled').
        val texts = server.endpoints(BillingEndpoints::class.java).account(number).texts
        val sent = texts.size
        form.menuIcon.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The row is tapped without idling on: the note shows for a few seconds only.
        var resend = withText(find(shadowOf(app).latestPopupWindow!!.contentView) { it is RecyclerView }!!.also { StartedScreens.layout(it) }, "Resend")
        while (!resend!!.hasOnClickListeners()) resend = resend.parent as View
        resend.performClick()
        assertTrue(idleUntil { withText(status.requireActivity().window.decorView, "We sent the confirmation text again.") != null })
        assertEquals("✓", noteIcon(status, "We sent the confirmation text again."))
        assertTrue("the confirmation text is sent again", idleUntil { texts.size > sent && texts.last() == "6025550100: Reply YES to pay by text." })

        // Its options' Unenroll asks under its title (title and question were swapped); Yes unenrolls, and
        // the text that follows tells the customer (the stand-in refused that status 2 text: no enrollment).
        form.menuIcon.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = find(shadowOf(app).latestPopupWindow!!.contentView) { it is RecyclerView }!!.also { StartedScreens.layout(it) }
        SplashStart.tap(menu, "Unenroll")
        val ask = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("Unenroll from Text to Pay", ask.findViewById<android.widget.TextView>(R.id.tvToolbarText)!!.text.toString())
        assertEquals("You will no longer be able to pay by text.", ask.findViewById<android.widget.TextView>(R.id.tvDescription)!!.text.toString())
        withText(ask, "Yes")!!.performClick()
        // Its note says so (it read 'You are enrolled.'), beside a ✓ (the word 'Enrolled' stood there).
        assertTrue(idleUntil { withText(status.requireActivity().window.decorView, "You will no longer receive text messages to pay.") != null })
        assertEquals("✓", noteIcon(status, "You will no longer receive text messages to pay."))
        assertTrue("the unenrolment's text is sent", idleUntil { "6025550100: You no longer pay by text." in texts })
        assertTrue(enrolled.isEmpty())
    }
}
