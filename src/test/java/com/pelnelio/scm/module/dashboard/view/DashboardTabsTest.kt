package com.pelnelio.scm.module.dashboard.view

import testsupport.StandIn
import testsupport.idleUntil
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account2.CustomerAccount
import app.chart.UsageOverviewFragment
import app.constants.CacheStore
import app.data.sync.getMasterUrl
import app.data.sync.upsertServiceAddresses
import app.util.SessionManager
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView
import com.pelnelio.scm.module.login.view.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import remoteconfig.RemoteConfig
import stubserver.StubServer
import java.time.Duration

/**
 * The dashboard that signing in opens: the HOME list lays out its rows, and each tab of the
 * bottom bar (Billing, Usage, Outage, Menu) opens its screen while the bar settles after one layout;
 * the current bill's rows are bound by their own delegates.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardTabsTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    @After
    fun stopServer() {
        // What the dashboard left in the app's shared state: its notifications, the features and rights.
        SessionManager.loginState.value = null
        CacheStore.features.clear()
        CacheStore.roleRights.clear()
    }


    /** Signs demo in on the log-in screen and builds the dashboard from the intent the sign-in started. */
    private fun signInToTheDashboard(): DashboardActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.maintenanceViewModel.value.fetchJson()
        idleUntil { runBlocking(Dispatchers.IO) { getMasterUrl("10") } != null }
        login.startLogin("demo", "Demo@1234")
        val app = shadowOf(login.application)
        var next: Intent? = null
        idleUntil { next = app.nextStartedActivity; next?.component?.className?.endsWith("DashboardActivity") == true }
        // What the start and the sign-in store for an owner with the usage rights: the rating
        // config's default, the features, the account and its role's rights.
        RemoteConfig.getInstance().setDefaults(mapOf("appRatingConfig" to "[]"))
        CacheStore.features.addAll(listOf("Dashboard", "Billing", "Usage", "Outages", "Outage", "Outages.Map.View"))
        CacheStore.currentRole = "Owner"
        CacheStore.roleRights.addAll(listOf("Usage_Owner", "Billing_Owner", "Outage_Owner", "Billing.CurrentBill.View_Owner"))
        runBlocking(Dispatchers.IO) {
            upsertServiceAddresses(listOf(CustomerAccount().apply {
                rawServiceAccountNumber = "100200"; rawCustomerNumber = "C1"; accountRole = "Owner"; defaultAccount = true
            }))
        }
        return Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
    }

    private fun bottomBar(view: View): SCMBottomNavigationView? = view as? SCMBottomNavigationView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { bottomBar(group.getChildAt(it)) } }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theHomeListLaysOutAndEachTabOpensItsScreen() {
        val dashboard = signInToTheDashboard()
        val screens = dashboard.supportFragmentManager
        idleUntil(10_000) { (screens.findFragmentByTag("HomeFragment")?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.childCount ?: 0) > 0 }
        assertTrue("the HOME list lays out its rows",
            screens.findFragmentByTag("HomeFragment")!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.childCount > 0)

        val bar = bottomBar(dashboard.window.decorView)!!
        for ((tab, screen) in listOf("BILLING" to "BillingFragment", "USAGE" to "UsageFragment", "OUTAGE" to "OutageFragment", "MENU" to "MenuFragment")) {
            bar.buttonsById[tab]!!.performClick()
            idleUntil(3_000) { false }
            assertFalse("$tab: the bottom bar settles after its layout", bar.isLayoutRequested)
            assertNotNull("$tab opens $screen", screens.findFragmentByTag(screen)?.view)
            when (tab) {
                "BILLING" -> {
                    fun currentBillRows() = screens.findFragmentByTag(screen)!!.childFragmentManager
                        .findFragmentByTag("CurrentBillFragment")?.view?.findViewById<RecyclerView>(R.id.recycler_view)
                    idleUntil(10_000) { (currentBillRows()?.childCount ?: 0) > 0 }
                    val rows = currentBillRows()
                    assertTrue("the current bill lays out its rows", (rows?.childCount ?: 0) > 0)
                    val texts = texts(rows!!)
                    assertTrue("each row binds its fields, none shows an item's toString: $texts", texts.none { it.startsWith("ModuleData(") })
                }
                "USAGE" -> assertTrue("the usage overview shows",
                    screens.findFragmentByTag(screen)!!.childFragmentManager.fragments.any { it is UsageOverviewFragment && it.view != null })
                "OUTAGE" -> assertTrue("the outage screen adds its map or list",
                    screens.findFragmentByTag(screen)!!.childFragmentManager.fragments.any { it.view != null })
            }
        }
    }
}
