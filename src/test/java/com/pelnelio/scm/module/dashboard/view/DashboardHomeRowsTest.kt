package com.pelnelio.scm.module.dashboard.view

import testsupport.StandIn
import testsupport.idleUntil
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.constants.CacheStore
import app.data.sync.getMasterUrl
import app.util5.SelectedAccountHolder
import com.pelnelio.scm.R
import com.pelnelio.scm.module.login.view.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import remoteconfig.RemoteConfig
import stubserver.BillingEndpoints
import stubserver.StubServer
import java.time.Duration
import java.util.Locale

/**
 * The HOME tab that signing in opens: its rows show the selected account, its balance, the
 * bill comparison card with its caption, a banner and the quick links (opened by their header),
 * each in words, none with a placeholder.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardHomeRowsTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server


    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theHomeRowsShowTheSelectedAccountItsBalanceTheComparisonABannerAndTheQuickLinks() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.maintenanceViewModel.value.fetchJson()
        idleUntil { runBlocking(Dispatchers.IO) { getMasterUrl("10") } != null }
        login.startLogin("demo", "Demo@1234")
        var next: Intent? = null
        idleUntil { next = shadowOf(login.application).nextStartedActivity; next?.component?.className?.endsWith("DashboardActivity") == true }
        // What the start stores for an owner: the rating config's default, the features and the rights.
        RemoteConfig.getInstance().setDefaults(mapOf("appRatingConfig" to "[]"))
        CacheStore.features.addAll(listOf("Dashboard", "Billing", "Usage", "Outages", "Outage", "Outages.Map.View",
            "Dashboard.Banner.View", "Dashboard.QuickLinks.View", "Billing.ViewBill"))
        CacheStore.currentRole = "Owner"
        CacheStore.roleRights.addAll(listOf("Billing_Owner", "Usage_Owner", "Dashboard.PayBill.View_Owner", "Dashboard.ViewBill.View_Owner"))
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
        idleUntil { dashboard.supportFragmentManager.findFragmentByTag("HomeFragment")?.view != null }
        val account = SelectedAccountHolder.getSelectedAccount()!!.serviceAccountNumber

        fun rows(): RecyclerView = dashboard.supportFragmentManager.findFragmentByTag("HomeFragment")!!.requireView().findViewById(R.id.recycler_view)!!
        fun shown(): List<String> = rows().run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
            layout(0, 0, 1080, 8000)
            texts(this)
        }
        idleUntil { shown().let { it.any { text -> text.startsWith("$") } && "Quick links" in it && "AutoPay" in it } }
        rows().findViewById<View>(R.id.tv_title_5)!!.let { (it.parent as View).performClick() }
        idleUntil(3_000) { "Usage" in shown() }
        val texts = shown()
        assertTrue("the selected account and its balance: $texts", account in texts && texts.any { it.matches(Regex("\\$\\d+\\.\\d\\d")) })
        assertTrue("the bill comparison card, a banner and the quick links: $texts",
            texts.any { it.startsWith("Amount due #") } && texts.containsAll(listOf("Bill comparison", "AutoPay", "Quick links", "Usage", "Billing history", "My profile")))
        // The comparison is with the bill before the last (the stand-in gave the range's oldest).
        val bills = server.endpoints(BillingEndpoints::class.java).account(account).bills
        val diff = bills.last().charges - bills[bills.size - 2].charges
        idleUntil(5_000) { shown().any { it.endsWith("from last month.") } }
        assertTrue("the comparison: ${shown()}", String.format(Locale.US, "Your bill %s by $%.2f from last month.",
            if (diff < 0) "decreased" else "increased", Math.abs(diff)) in shown())
        // Its info icon's Last year compares with the bill a year before (the stand-in kept the bill before the last).
        rows().findViewById<View>(R.id.bill_comparison_icon)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().listView.let { it.performItemClick(it, 1, 1L) }
        val yearly = bills.last().charges - bills[bills.size - 13].charges
        val expected = String.format(Locale.US, "Your bill %s by $%.2f from last year.", if (yearly < 0) "decreased" else "increased", Math.abs(yearly))
        assertTrue("the yearly comparison: ${shown()}", idleUntil(5_000) { expected in shown() })
        assertTrue("no placeholder words: $texts", texts.none { it in listOf("Page", "Lastm", "Cmpamount", "Dashboard items", "Title #") })
    }
}
