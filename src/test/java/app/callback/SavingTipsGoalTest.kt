package app.callback

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.views.ViewFinder
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.module.efficiency.view.EfficiencyActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Saving tips (efficiency): the goal tab lists the goal and its action button (FormAdapterDelegate
 * kind 4); a tap on the button saves the goal (CompatHelper.setGoal).
 */
@RunWith(RobolectricTestRunner::class)
class SavingTipsGoalTest {

    @Test
    fun theGoalTabsButtonSavesTheGoal() {
        val intent = Intent(RuntimeEnvironment.getApplication(), EfficiencyActivity::class.java)
            .putExtra("com.pelnelio.scm.KEY_MODULE_ID", "SAVING_TIPS")
        val activity = Robolectric.buildActivity(EfficiencyActivity::class.java, intent).setup().get()
        val screen = activity.supportFragmentManager.findFragmentByTag("SavingTipsFragment")!!.requireView()

        screen.findViewById<TabLayout>(R.id.tab_list)!!.getTabAt(1)!!.select()
        val list = screen.findViewById<RecyclerView>(R.id.listView)!!
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        assertEquals("134.0", ViewFinder.getString("EFFICIENCY_GOAL_TARGET"))
    }
}
