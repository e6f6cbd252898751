package com.pelnelio.scm.module.dashboard.view

import android.os.Looper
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.DashboardEndpoints
import stubserver.StubServer

/**
 * Job 8, the home dashboard after sign-in, through the view models its HOME tab (DashboardFragment)
 * uses: the dashboard's banners (GET_BANNER_DATA, module 6, the selected account) and the selected
 * account's notifications (DashboardLoadLambda, GET_POST_LOGIN_DASHBOARD_NOTIFICATION) that the popup shows.
 */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class DashboardHomeTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        System.setProperty("scm.server", server.url())
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject("""{"accessToken":"t","user":{"uuid":"U1","userId":"U1"}}""")))
        SelectedAccountHolder.currentAccount = CustomerAccount().apply { serviceAccountNumber = "100200" }
    }

    @After
    fun tearDown() {
        SessionManager.logout()
        SessionManager.loginState.value = null
        server.close()
        System.clearProperty("scm.server")
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theHomeTabShowsTheDashboardBannersAndTheAccountsNotifications() {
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
