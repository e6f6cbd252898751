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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import testsupport.StandIn
import testsupport.awaitChange
import testsupport.idleUntil
import testsupport.openModule
import testsupport.signInFromSplash

/**
 * Efficiency programs (job 26) against the server stand-in, demo signed in from the start: through the screens the menu rows open, ways to save, saving
 * tips and demand response each list their own items and open one; through EfficiencyViewModel, a
 * program's detail (a view) and the signed-in user's like with the counts it returns.
 */
@RunWith(RobolectricTestRunner::class)
class EfficiencyProgramsTest {

    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server
    private val viewModel = EfficiencyViewModel()

    @Before
    fun setUp() {
        signInFromSplash()
    }

    /** Waits for the request's answer: the main looper runs the callbacks that the network thread posts. */
    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T =
        awaitChange(data, request = request).data!!

    @Test
    fun aViewedProgramLikedByTheUserCountsTheViewAndTheLike() {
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

    private fun rows(screen: FragmentActivity, id: Int): RecyclerView {
        val list = screen.findViewById<RecyclerView>(id)!!
        idleUntil("the list") { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    @Test
    fun waysToSaveSavingTipsAndDemandResponseListTheirOwnItemsAndOneOpens() {
        val ways = openModule("WAYS_TO_SAVE")
        val programs = rows(ways, R.id.rcvWaysToSaveList)
        assertEquals(5, programs.adapter!!.itemCount)
        assertEquals("Ways to save 1", texts(programs, R.id.efficiency_tips_text_view3).first().text.toString())
        programs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_read_more)!!.performClick()
        idleUntil("the program's details") { ways.supportFragmentManager.findFragmentByTag("WaysToSaveDetailFragment") != null }

        val tips = openModule("SAVING_TIPS")
        val tipRows = rows(tips, R.id.listView)
        val titles = (0 until tipRows.adapter!!.itemCount).map { (tipRows.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() }
        assertEquals(titles.size, titles.distinct().size)
        tipRows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleUntil("the tip's details") { tips.supportFragmentManager.findFragmentByTag("TipDetailFragment") != null }
        assertEquals(titles[1], tips.findViewById<TextView>(R.id.tipTitle)!!.text.toString())

        val events = openModule("DEMAND_RESPONSE")
        val eventRows = rows(events, R.id.recycler_3)
        assertEquals("Demand Response 12", (eventRows.findViewHolderForAdapterPosition(1)!!.itemView as TextView).text.lines().first())
        eventRows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleUntil("the event's details") { events.supportFragmentManager.findFragmentByTag("DREventDetailFragment") != null }
    }
}
