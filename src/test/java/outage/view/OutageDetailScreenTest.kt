package outage.view

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.views.ViewFinder
import com.google.gson.Gson
import app.outage2.OutageCountData
import com.pelnelio.scm.R
import com.pelnelio.scm.module.outage.model.OutageData
import com.pelnelio.scm.module.outage.view.OutageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Outage details, opened as OutageFragment3.openDetails opens them: a cluster's outages
 * page by page (FormAdapterDelegate kind 6), one outage as title/value rows (kind 7); and a county's
 * counts as DispatchClickListener kind 22 opens them from the outage list (OutageDetailFragment2, kind 7).
 */
@RunWith(RobolectricTestRunner::class)
class OutageDetailScreenTest {

    private fun open(cluster: Boolean, vararg outages: OutageData): OutageActivity {
        OutageDetailFragment.clusterMode = cluster
        OutageDetailFragment.clusterSelected = cluster
        ViewFinder.putString(Gson().toJson(outages.toList()), "OUTAGE_DETAIL_DATA")
        return open(Intent().putExtra("com.pelnelio.scm.KEY_MODULE_ID", "OUTAGE_DETAIL"))
    }

    private fun open(intent: Intent): OutageActivity = Robolectric.buildActivity(OutageActivity::class.java,
        intent.setClass(RuntimeEnvironment.getApplication(), OutageActivity::class.java)).setup().get()

    private fun outage(name: String, customers: Long) = OutageData().apply {
        this.name = name; numberOfCustomerAffected = customers; crewStatus = "Crew assigned"
        startTime = "12/14/2026 08:00:00"; lastUpdateTime = "12/14/2026 09:00:00"; endTime = "12/14/2026 11:00:00 PM"
    }

    private fun RecyclerView.text(position: Int, id: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun aClusterShowsItsOutagesPageByPageAndAnOutageShowsItsRows() {
        val cluster = open(true, outage("Phoenix", 140), outage("Mesa", 30))
        val pages = cluster.findViewById<ViewPager2>(R.id.vp_outage_detail)!!.getChildAt(0) as RecyclerView
        assertEquals("Phoenix", pages.text(0, R.id.outage_page_title))
        assertEquals("1 of 2", cluster.findViewById<TextView>(R.id.tv_page_count)!!.text.toString())

        val single = open(false, outage("Mesa", 30))
        val rows = single.findViewById<RecyclerView>(R.id.rcv_outage_detail_list)!!
        assertEquals(4, rows.adapter!!.itemCount)
        assertEquals("30", rows.text(0, R.id.outage_row_value))
        assertEquals(listOf("Customers affected", "Started", "Last updated", "Estimated restoration"), (0..3).map { rows.text(it, R.id.outage_row_title) })
    }

    @Test
    fun aCountysDetailsShowItsCountsAndTheShareRestored() {
        val county = OutageCountData().apply { this.county = "Maricopa"; accountsAffected = 1000; accountsRestored = 250; numberOfOutages = 3 }
        val screen = open(Intent().putExtra("com.pelnelio.scm.KEY_MODULE_ID", "OUTAGE_LIST_DETAIL").putExtra("extra_outage_data", county))

        val rows = screen.findViewById<RecyclerView>(R.id.outage_detail_rv)!!
        assertEquals(listOf("1,000", "3", "25%", "250"), (0..3).map { rows.text(it, R.id.outage_row_value) })
    }
}
