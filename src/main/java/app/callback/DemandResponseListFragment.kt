/*
 * Lists demand-response events filtered by a status tab. onCreateView finds the recycler view, the
 * tab layout and the action text and keeps them in a NetworkRequestHandler stored as binding.
 * onViewCreated builds the tabs, sets up the list, attaches the listeners and shows sample items
 * for the current status. createSampleItems derives the dates from status, and displayItems wraps
 * the items in CardItem objects and installs a new FieldAdapter on the recycler view. The tab
 * listener defined here only records the new status and does not reload the list.
 */
package app.callback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapterdelegate.DelegatedAdapter
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.dashboard.ui.TaskDispatcher
import app.adapter.AdapterDelegates
import app.registration.ui.FieldAdapter
import app.util4.StringResolver
import app.textinput.CardItem
import app.usage.overview.ActionClickListener
import app.util.AppUtils
import app.util.formats
import app.views.ViewFinder
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView
import model2.DemandResponseItem
import model2.DemandResponseStatus
import ui.decoration.ThemedDividerDecoration
import java.util.Calendar

class DemandResponseListFragment : BaseFragment() {

    /**
     * Holds the views under positional names: second = recycler view, third = tab layout, fourth =
     * action text. It is null outside the view's lifetime.
     */
    var binding: app.network.NetworkRequestHandler? = null
    /**
     * UPCOMING by default, so that tab starts selected and the first sample dates lie in the
     * future.
     */
    var status: DemandResponseStatus = DemandResponseStatus.UPCOMING
    /** The status tab shown (the name TabSelectionListener kind 5 sets). */
    var eventType: DemandResponseStatus
        get() = status
        set(value) { status = value }

    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog(
            this,
            StringResolver.getStringResource(com.pelnelio.scm.R.string.new_lbl_demand_response, com.pelnelio.scm.R.string.module_registry_demand_response_default),
            null,
            null,
            14
        )
    }

    override fun initSections() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_demand_response_list, container, false)
        val layout = root as CoordinatorLayout
        // missingId follows each lookup, so the exception names the first view that was not found.
        var missingId = 2131363295
        val recyclerView = ViewFinder.findChildView(root, 2131363295) as RecyclerView?
        if (recyclerView != null) {
            missingId = 2131363588
            val tabLayout = ViewFinder.findChildView(root, 2131363588) as TabLayout?
            if (tabLayout != null) {
                missingId = 2131363922
                val actionView = ViewFinder.findChildView(root, 2131363922) as SCMTextView?
                if (actionView != null) {
                    // The root layout is passed twice, in the first two positions.
                    binding = app.network.NetworkRequestHandler(layout, layout, recyclerView, tabLayout, actionView)
                    return layout
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Setup status tabs
        val scmView = binding!!
        val tabLayout = scmView.third as TabLayout

        // The tag links each tab to its status for the listener; only the tab equal to the current
        // status is added as selected.
        fun addTab(type: DemandResponseStatus) {
            val tab = tabLayout.newTab()
                .setText(type.getDisplayName())
                .setContentDescription(type.getDisplayName())
            tab.setTag(type)
            tabLayout.addTab(tab, status == type)
        }
        addTab(DemandResponseStatus.UPCOMING)
        addTab(DemandResponseStatus.ACTIVE)
        addTab(DemandResponseStatus.PREVIOUS)

        AppUtils.styleTabLayout(tabLayout)

        // RecyclerView
        val rv = binding!!.second as RecyclerView
        rv.setHasFixedSize(true)
        rv.setLayoutManager(LinearLayoutManager(rv.context, RecyclerView.VERTICAL, false))
        rv.setItemAnimator(DefaultItemAnimator())
        rv.addItemDecoration(ThemedDividerDecoration(rv.context, 0, true, 6))

        // Both tab listeners are registered after the tabs exist, so adding the selected tab above
        // fires neither of them.
        val listBinding = binding!!
        (listBinding.third as TabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tabs without a status tag are ignored; a new status is stored, but the list
                // keeps its current items.
                val tabType = tab?.tag as? DemandResponseStatus ?: return

                if (status == tabType) return
                status = tabType
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        (listBinding.third as TabLayout).addOnTabSelectedListener(app.stopservice.TabSelectionListener(this, 5))



        // Action text click
        val trigger = listBinding.fourth as SCMTextView
        trigger.setOnClickListener(ActionClickListener(listBinding, 1))

        // Sample data
        val items = createSampleItems()
        // The sample items follow the status as it stands at this point.
        displayItems(items)
    }

    /** The items of the selected status tab. */
    fun selectedEvents() = createSampleItems()

    fun showEvents(items: ArrayList<DemandResponseItem>) = displayItems(items)

    fun displayItems(items: ArrayList<DemandResponseItem>) {
        // An empty list returns without touching the recycler view, so any adapter already set
        // stays in place.
        if (items.size > 0) {
            val cards = ArrayList<CardItem<Any>>()
            for (item in items) {
                val card = CardItem<Any>()
                card.data = item
                cards.add(card)
            }
            val binding = this@DemandResponseListFragment.binding!!
            val delegates = AdapterDelegates()
            // A fresh AdapterDelegates and FieldAdapter are built on every call and replace the
            // previous adapter.
            delegates.addDelegate(2, DelegatedAdapter(TaskDispatcher(this@DemandResponseListFragment, 27)))
            val adapter = FieldAdapter(cards, delegates)
            val recyclerView = binding.second as RecyclerView
            recyclerView.setAdapter(adapter)
        }
    }

    fun createSampleItems(): ArrayList<DemandResponseItem> {
        val items = ArrayList<DemandResponseItem>()
        // Ten items with i from 1 to 10: ids "1" to "10" and titles "Demand Response 11" to
        // "Demand Response 20".
        for (i in 1 until 11) {
            val item = DemandResponseItem()
            item.id = ""
            item.title = ""
            item.date = ""

            item.id = "" + i

            item.title = "Demand Response " + (i + 10)

            val calendar = Calendar.getInstance()
            // Dates are offset from today by i days: UPCOMING moves forward, PREVIOUS moves
            // backward and ACTIVE keeps today. For i = 3, UPCOMING gives three days ahead and
            // PREVIOUS three days ago.
            when (status) {
                DemandResponseStatus.UPCOMING -> calendar.add(Calendar.DATE, i)
                DemandResponseStatus.ACTIVE -> run {}
                DemandResponseStatus.PREVIOUS -> calendar.add(Calendar.DATE, -i)
            }

            item.date = formats.formatWithLocalPattern(calendar.time)

            // position mirrors i, so it runs from 1 to 10.
            item.position = i
            items.add(item)
        }
        return items
    }
}
