package app.billing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.SessionManager
import com.pelnelio.scm.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import app.util.UiHelper
import androidx.fragment.app.FragmentActivity
import stubserver.StubServer
import testsupport.StandIn
import testsupport.StartedScreens
import testsupport.idleSteps

/**
 * The options offered under the current bill (the AutoPay offer for an account not
 * enrolled) are named by their module's title, not by the module id "BILLING_AUTO_PAY".
 */
@RunWith(RobolectricTestRunner::class)
class BillingOptionTitlesTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    @After
    fun tearDown() {
        SessionManager.loginState.value = null
    }

    private fun rowTitles(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.id == R.id.tvRowTitle) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) rowTitles(v.getChildAt(i), out)
    }

    @Test
    fun theCurrentBillOffersAutoPayByName() {
        StartedScreens.signIn()
        // Opened as the menu row opens it; the screen is destroyed at the end so that its observers
        // do not answer the later tests' events.
        val app = RuntimeEnvironment.getApplication()
        UiHelper.startModuleActivity(app, "BILLING", null)
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).setup()
        val screen = controller.get()
        val titles = mutableListOf<String>()
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && titles.none { it == "AutoPay" }) {
            idleSteps(2)
            titles.clear()
            rowTitles(screen.window.decorView, titles)
        }
        controller.pause().stop().destroy()
        assertTrue("option rows: $titles", titles.contains("AutoPay"))
        assertFalse("option rows: $titles", titles.any { it.contains('_') })
    }
}
