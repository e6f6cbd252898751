package app.stopservice

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.data.sync.getMasterUrl
import app.util.SessionManager
import app.util.UiHelper
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.module.login.view.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubserver.ServiceEndpoints
import stubserver.StubServer

/**
 * Stopping service (job 23) as a user does it: signed in as the demo user, the menu's row opens the
 * stop form (UiHelper.startModuleActivity "STOP_SERVICE"), which shows the account's address; Next
 * checks the premise, the services step refuses a Next with no service ticked, then the date step
 * takes a time slot and a reason, the mailing step its type, and Submit sends the request, whose
 * order the request tracker then lists.
 */
@RunWith(RobolectricTestRunner::class)
class StopServiceRequestTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
    }

    @After
    fun tearDown() {
        SessionManager.logout()
        server.close()
        System.clearProperty("scm.server")
    }

    private fun idleFor(ms: Long, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150))
            Thread.sleep(30)
        }
    }

    /** Signs the demo user in on the log-in screen, as LoginTest does, and gives that screen. */
    private fun signIn(): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.maintenanceViewModel.value.fetchJson()
        idleFor(20_000) { runBlocking(Dispatchers.IO) { getMasterUrl("10") } != null }
        login.startLogin("demo", "Demo@1234")
        idleFor(20_000) { shadowOf(login.application).nextStartedActivity?.component?.className?.endsWith("DashboardActivity") == true }
        return login
    }

    /** Opens [moduleId] as the menu row does and builds the screen it starts. */
    private fun open(from: Activity, moduleId: String): Activity {
        UiHelper.startModuleActivity(from, moduleId, null)
        val intent = shadowOf(from.application).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        idleFor(3_000)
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
        idleFor(300)
    }

    private fun next(screen: Activity) {
        screen.findViewById<View>(R.id.btn_form_next)!!.performClick()
        idleFor(2_500)
    }

    private fun title(screen: Activity) = screen.findViewById<TextView>(R.id.tv_form_step_title)!!.text.toString()

    @Test
    fun aStopRequestIsSubmittedThroughItsFormAndListedByTheTracker() {
        val login = signIn()
        val form = open(login, "STOP_SERVICE")
        val account = runBlocking(Dispatchers.IO) { SessionManager.getAccounts() }.first()
        assertTrue(texts(form.window.decorView).any { it.startsWith(account.address1) })

        next(form)
        assertEquals("Services to stop", title(form))
        next(form)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Services to stop", title(form))
        ShadowDialog.getLatestDialog().dismiss()

        views(form.window.decorView).filterIsInstance<CheckBox>().first().performClick()
        next(form)
        assertEquals("When should service stop?", title(form))
        pick(form, "Time slot")
        pick(form, "Reason for stopping")
        next(form)
        pick(form, "Mailing address type")
        next(form)
        assertEquals("Review your request", title(form))
        next(form)

        val order = server.endpoints(ServiceEndpoints::class.java).orders.single()
        assertEquals("SP", order.getString("moveType"))
        assertEquals(account.serviceAccountNumber, order.getString("accountNumber"))
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(order.getString("serviceOrderNumber")))

        val tracker = open(login, "SERVICE_REQUEST_TRACKER")
        assertTrue(texts(tracker.window.decorView).any { it.contains(order.getString("serviceOrderNumber")) })
    }
}
