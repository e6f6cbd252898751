package com.pelnelio.scm.module.dashboard.view

import testsupport.StandIn
import testsupport.idleUntil
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.banner2.DashboardFragment
import app.account2.CustomerAccount
import app.billing.viewmodel.BillingViewModel
import app.messages2.DashboardLoadLambda
import app.messages2.MessageViewModel
import app.parser.AccountInformationParser
import app.util.AppUtils
import app.util.SessionManager
import app.util5.SelectedAccountHolder
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import model.DashboardNotifications
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
import stubserver.AccountEndpoints
import stubserver.DashboardEndpoints
import stubserver.StubServer

/**
 * The home dashboard after sign-in: from the start (splash, log-in, dashboard) the HOME tab
 * with the selected account's card (number, service address, balance), the dashboard's banners and the
 * module tabs, no placeholder words; and through the view models its HOME tab (DashboardFragment)
 * uses: the dashboard's banners (GET_BANNER_DATA, module 6, the selected account) and the selected
 * account's notifications (DashboardLoadLambda, GET_POST_LOGIN_DASHBOARD_NOTIFICATION) that the popup shows.
 */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class DashboardHomeTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    @After
    fun tearDown() {
        SessionManager.loginState.value = null
    }


    /** The screen [from] started [screen] with; the looper runs while the stand-in answers. */
    private fun <T> started(from: android.app.Activity, screen: Class<T>): Intent {
        var next: Intent? = null
        idleUntil { next = next ?: shadowOf(from.application).nextStartedActivity?.takeIf { it.component?.className == screen.name }; next != null }
        return next ?: throw AssertionError("${screen.simpleName} was not started")
    }

    @Test
    fun fromTheStartDemoSeesHomeWithItsAccountAndTheModuleTabs() {
        val login = testsupport.logInScreen()
        login.usernameField!!.editText.setText("demo")
        login.passwordField!!.editText.setText("Demo@1234")
        login.binding!!.loginButton.performClick()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, started(login, DashboardActivity::class.java)).setup().get()
        val tabs = dashboard.findViewById<SCMBottomNavigationView>(R.id.bottom_navigation)!!
        val account = server.endpoints(AccountEndpoints::class.java).accounts(SessionManager.loginData!!.userId).first { it.isDefault }
        val home = { dashboard.findViewById<RecyclerView>(R.id.recycler_view)?.let { texts(laidOut(it)) }.orEmpty() }
        idleUntil { tabs.getMenuItems().isNotEmpty() && home().contains(account.number) }
        assertEquals(listOf("HOME", "BILLING", "USAGE", "OUTAGE", "MENU"), tabs.getMenuItems().map { it.itemId })
        assertEquals(account.number, SelectedAccountHolder.getCurrentAccount()?.serviceAccountNumber)
        // The selected account's card: its number, its address, its balance; and the dashboard's banners.
        val tall = { dashboard.findViewById<RecyclerView>(R.id.recycler_view)?.let { texts(laidOut(it, 8000)) }.orEmpty() }
        idleUntil { tall().let { shown -> shown.any { it.matches(Regex("\\$\\d+\\.\\d\\d")) } && "AutoPay" in shown } }
        val shown = tall()
        assertTrue("the HOME tab names the selected account: $shown", account.number in shown)
        assertTrue("the card shows the account's address: $shown", shown.any { it.startsWith(account.address1) && it.contains(account.city) })
        assertTrue("the card shows the balance: $shown", shown.any { it.matches(Regex("\\$\\d+\\.\\d\\d")) })
        // The bill card's title reads Amount due (it read "Account") and ends in an info mark (it read the word "Icon").
        val billTitle = views(dashboard.findViewById(R.id.recycler_view)!!).single { it.id == R.id.titleText && (it as TextView).text.endsWith(" #") }
        assertEquals("Amount due #", (billTitle as TextView).text.toString())
        assertEquals(listOf("\u24D8"), testsupport.spanGlyphs(billTitle))
        // The banners page side by side: the first shows, the pager holds both of the stand-in's.
        val banners = views(dashboard.findViewById(R.id.recycler_view)!!).filterIsInstance<androidx.viewpager2.widget.ViewPager2>().single()
        assertEquals(2, banners.adapter!!.itemCount)
        // A banner's in-app link opens its screen (banners with such links took no tap): "autopay" opens AutoPay.
        views(banners).first { it.id == R.id.ivImage }.performClick()
        assertTrue("the banner opens AutoPay", idleUntil { dashboard.supportFragmentManager.findFragmentByTag("BillingFragment")?.childFragmentManager?.findFragmentByTag("AutoPayFragment") != null })
        assertTrue("no placeholder words: $shown", shown.none { it in listOf("End icon", "Icon view", "Page", "Lastm", "Cmpamount", "Dashboard items") })
    }

    private fun views(view: android.view.View): List<android.view.View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The list laid out at a phone's size (its window is not shown, so nothing lays it out). */
    private fun laidOut(view: android.view.View, height: Int = 1920): android.view.View {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, height)
        return view
    }

    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theHomeTabShowsTheDashboardBannersAndTheAccountsNotifications() {
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject("""{"accessToken":"t","user":{"uuid":"U1","userId":"U1"}}""")))
        SelectedAccountHolder.currentAccount = CustomerAccount().apply { serviceAccountNumber = "100200" }
        server.endpoints(DashboardEndpoints::class.java).post("100200", "messages", "Bill ready", "Your bill is ready.", "#FFFFFF", null)
        val billing = BillingViewModel()
        billing.requests.fetchBanner(6, -1, AppUtils.formatAccountNumber(SelectedAccountHolder.currentAccount?.serviceAccountNumber))
        idleUntil { billing.dashboardData.value != null }
        assertEquals(listOf("Never miss a due date", "Go paperless"), billing.dashboardData.value?.data?.map { it.bannerHeading })

        GlobalScope.launch(Dispatchers.Main) { DashboardLoadLambda(MessageViewModel()).invoke(this) }
        idleUntil { SessionManager.loginState.value is DashboardNotifications }
        val shown = SessionManager.loginState.value as DashboardNotifications
        assertEquals(listOf("Your bill is ready."), shown.notifications.map { it.message })
    }
}
