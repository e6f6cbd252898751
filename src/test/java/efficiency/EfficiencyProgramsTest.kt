package efficiency

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.result.Resource
import com.pelnelio.scm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import testsupport.SplashStart
import testsupport.StandIn
import testsupport.StartedScreens
import testsupport.awaitChange
import testsupport.idleUntil
import testsupport.signInFromSplash
import testsupport.withText

/**
 * Efficiency programs against the server stand-in, demo signed in from the start: the dashboard menu's rows
 * open ways to save (each program's cost and savings, its details), saving tips and demand response (these two titled as
 * their rows), which each list their own items and open one (an event shows its name under the title Event detail);
 * through EfficiencyViewModel, a program's detail (a view) and the signed-in user's like with the counts it returns, the
 * detail showing its like count beside the like and its cost kept;
 * a program liked in the list opens on its detail liked (♥ and its count), and the first tap there unlikes it; a liked ♥ and
 * a not-liked one differ in colour, and back in the list and on the detail opened again the counts are the served ones.
 */
@RunWith(RobolectricTestRunner::class)
class EfficiencyProgramsTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private val viewModel = EfficiencyViewModel()

    /** Waits for the request's answer: the main looper runs the callbacks that the network thread posts. */
    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T =
        awaitChange(data, request = request).data!!

    @Test
    fun aViewedProgramLikedByTheUserCountsTheViewAndTheLike() {
        signInFromSplash()
        val tips = awaitNext(viewModel.tips) { viewModel.getEfficiencyTips("3", "R") }
        assertEquals(5, tips.size)
        val program = tips[1]
        assertEquals("3-2", program.programId)

        assertEquals("3-2", awaitNext(viewModel.tip) { viewModel.requestEfficiencyDetail(program.programId) }.programId)
        val counts = awaitNext(viewModel.likeCount) { viewModel.sendLike(null, program.programId, null, true) }

        assertEquals(1, counts.likeCount)
        assertEquals(1, counts.viewCount)
        assertTrue(awaitNext(viewModel.likedByUser) { viewModel.requestLikeByUser(program.programId) })
    }

    /** The visible text views under [root] with id [id]. */
    private fun texts(root: View, id: Int): List<TextView> = when {
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> if (root.id == id) listOf(root) else emptyList()
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it), id) }
        else -> emptyList()
    }

    /** The texts of the visible text views under [root]. */
    private fun shown(root: View): List<String> = when {
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { shown(root.getChildAt(it)) }
        else -> emptyList()
    }

    private fun rows(screen: FragmentActivity, id: Int): RecyclerView {
        val list = screen.findViewById<RecyclerView>(id)!!
        idleUntil("the list") { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    @Test
    fun waysToSaveSavingTipsAndDemandResponseListTheirOwnItemsAndOneOpens() {
        val dashboard = SplashStart.dashboard()
        val ways = SplashStart.fromMenu(dashboard, "Ways to save")
        val programs = rows(ways, R.id.rcvWaysToSaveList)
        assertEquals(5, programs.adapter!!.itemCount)
        assertEquals("Ways to save 1", texts(programs, R.id.efficiency_tips_text_view3).first().text.toString())
        assertEquals(listOf("Cost: ", "\$2", "Savings: ", "12 kWh", "♥", "💬"), listOf(R.id.price, R.id.efficiency_tips_scm_text_view_3, R.id.efficiency_tips_divider,
            R.id.efficiency_tips_scm_text_view_4, R.id.like_btn, R.id.efficiency_tips_icon_text_view).map { texts(programs, it).first().text.toString() })
        // Liked in the list (♥ 1, its ♥ coloured unlike a not-liked one), the program opens on its detail liked, with the like icon and its count.
        val notLikedRow = programs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.like_btn)!!.currentTextColor
        programs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.like_btn)!!.performClick()
        idleUntil("the row's like count") { programs.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.subtitle)?.text.toString() == "1" }
        assertNotEquals(notLikedRow, programs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.like_btn)!!.currentTextColor)
        programs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_read_more)!!.performClick()
        idleUntil("the program's served details and the user's like") {
            (ways.supportFragmentManager.findFragmentByTag("WaysToSaveDetailFragment") as app.callback.EfficiencyDetailFragment?)?.viewModel?.value?.let { it.tip.value?.data != null && it.likedByUser.value?.data == true } == true
        }
        val detail = ways.supportFragmentManager.findFragmentByTag("WaysToSaveDetailFragment")!!.requireView()
        assertEquals(listOf("♥", "1"), listOf(R.id.dividerView, R.id.likeCountView).map { detail.findViewById<TextView>(it)!!.text.toString() })
        for (shown in listOf("Savings: ", "12 kWh", "Cost: ", "\$2")) assertEquals(shown, 1, shown(detail).count { it == shown })
        // Tapping the like unlikes it: its counts come back, and the error observer (ResultObserver 25) is not handed them (it crashed).
        val crashes = ArrayList<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        val liked = detail.findViewById<TextView>(R.id.dividerView)!!.currentTextColor
        detail.findViewById<View>(R.id.dividerView)!!.performClick()
        val program = ways.supportFragmentManager.findFragmentByTag("WaysToSaveDetailFragment") as app.callback.EfficiencyDetailFragment
        idleUntil("the like's counts") { program.viewModel.value.likeCount.value != null }
        Thread.setDefaultUncaughtExceptionHandler(null)
        assertEquals(emptyList<Throwable>(), crashes)
        // The like count (none now) shows in its own view beside the like; the cost keeps its price.
        assertEquals(0, program.viewModel.value.likeCount.value!!.data!!.likeCount)
        assertEquals(program.viewModel.value.likeCount.value!!.data!!.likeCount.toString(), detail.findViewById<TextView>(R.id.likeCountView)!!.text.toString())
        for (shown in listOf("Cost: ", "\$2")) assertEquals(shown, 1, shown(detail).count { it == shown })
        val notLiked = detail.findViewById<TextView>(R.id.dividerView)!!.currentTextColor
        assertNotEquals(liked, notLiked)
        // Back in the list, the row shows the stand-in's count, not liked; another user's like, and the detail opened again shows the served count.
        ways.onBackPressedDispatcher.onBackPressed()
        val row = rows(ways, R.id.rcvWaysToSaveList).also { StartedScreens.layout(it) }.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("0", notLikedRow), listOf(row.findViewById<TextView>(R.id.subtitle)!!.text.toString(), row.findViewById<TextView>(R.id.like_btn)!!.currentTextColor))
        assertTrue(java.net.URL("${server.url()}/ways2save/api/1/programs/like?programId=${program.programInfo!!.id}&like=true&uuId=U2").readText().contains("\"likeCount\":1"))
        row.findViewById<View>(R.id.tv_read_more)!!.performClick()
        idleUntil("the program opened again") {
            (ways.supportFragmentManager.findFragmentByTag("WaysToSaveDetailFragment") as app.callback.EfficiencyDetailFragment?)?.takeIf { it !== program }?.viewModel?.value?.let { it.tip.value?.data != null && it.likedByUser.value?.data == false } == true
        }
        val again = ways.supportFragmentManager.findFragmentByTag("WaysToSaveDetailFragment")!!.requireView()
        assertEquals(listOf<Any>("1", notLiked), listOf(again.findViewById<TextView>(R.id.likeCountView)!!.text.toString(), again.findViewById<TextView>(R.id.dividerView)!!.currentTextColor))

        val tips = SplashStart.fromMenu(dashboard, "Saving tips")
        val tipRows = rows(tips, R.id.listView)
        assertTrue("the tips' title", withText(tips.window.decorView, "Saving tips") != null)
        val titles = (0 until tipRows.adapter!!.itemCount).map { (tipRows.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() }
        assertEquals(titles.size, titles.distinct().size)
        tipRows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleUntil("the tip's details") { tips.supportFragmentManager.findFragmentByTag("TipDetailFragment") != null }
        assertEquals(titles[1], tips.findViewById<TextView>(R.id.tipTitle)!!.text.toString())
        assertEquals("Like", tips.findViewById<TextView>(R.id.tipLikeButton)!!.text.toString())

        val events = SplashStart.fromMenu(dashboard, "Demand response")
        val eventRows = rows(events, R.id.recycler_3)
        assertTrue("the events' title", withText(events.window.decorView, "Demand response") != null)
        assertEquals("Demand Response 12", (eventRows.findViewHolderForAdapterPosition(1)!!.itemView as TextView).text.lines().first())
        // The Previous tab lists the past events (the list stayed on the upcoming ones), Upcoming the coming ones again.
        val day = { offset: Int -> app.util.formatWithLocalPattern(java.util.Calendar.getInstance().apply { add(java.util.Calendar.DATE, offset) }.time) }
        val statusTabs = events.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout_4)!!
        for ((tab, offset) in listOf(2 to -1, 0 to 1)) {
            statusTabs.getTabAt(tab)!!.view.performClick()
            idleUntil("the tab's events") { StartedScreens.layout(eventRows); (eventRows.findViewHolderForAdapterPosition(0)?.itemView as TextView?)?.text?.lines()?.last() == day(offset) }
        }
        eventRows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleUntil("the event's details") { events.supportFragmentManager.findFragmentByTag("DREventDetailFragment")?.view != null }
        val event = events.supportFragmentManager.findFragmentByTag("DREventDetailFragment")!!.requireView()
        assertTrue("the event's title", withText(events.window.decorView, "Event detail") != null)
        assertEquals("Demand Response 12", event.findViewById<TextView>(R.id.tv_option_name)!!.text.lines().first())
        // Its < is spoken Back (it was spoken as the sign) and returns to the events.
        event.findViewById<TextView>(R.id.back_button)!!.also { assertEquals("Back", it.contentDescription.toString()) }.performClick()
        idleUntil("the events again") { events.supportFragmentManager.findFragmentByTag("DREventDetailFragment") == null }
    }

    /** An event's Monthly tab labels its bars from the 1st of the month (its first bar read the last day of the month before). */
    @Test
    fun anEventsMonthlyChartStartsOnTheFirst() {
        val events = SplashStart.fromMenu(SplashStart.dashboard(), "Demand response")
        rows(events, R.id.recycler_3).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleUntil("the event's details") { events.supportFragmentManager.findFragmentByTag("DREventDetailFragment")?.view != null }
        val event = events.supportFragmentManager.findFragmentByTag("DREventDetailFragment")!!.requireView()
        event.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout_3)!!.getTabAt(1)!!.view.performClick()
        val labels = event.findViewById<com.github.mikephil.charting.charts.CombinedChart>(R.id.chart_2)!!.xAxis.j as u2.c_2
        idleUntil("the monthly chart") { labels.d(30f).isNotEmpty() }
        val first = java.util.Calendar.getInstance().apply { set(java.util.Calendar.DAY_OF_MONTH, 1) }.time
        assertEquals(app.util.formatWithLocalPattern(first), labels.d(0f))
    }
}
