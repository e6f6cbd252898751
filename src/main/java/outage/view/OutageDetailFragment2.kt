/*
 * Shows the counts for one outage area as rows of a list inside a bottom sheet. onCreateView
 * inflates the layout and wraps its root and RecyclerView in recyclerBinding. onViewCreated reads
 * the OutageCountData from the arguments, builds four rows and installs a FieldAdapter.
 * getBottomSheetConfig reads the same outageData, so its title depends on whether the arguments
 * have already been parsed.
 */
package outage.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterDelegates
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.callback.MultiCallback
import details.DetailItem as TitleValueItem
import compat.getParcelableCompat
import app.modules2.ModuleDataItem
import app.registration.delegates.FormAdapterDelegate
import app.registration.ui.FieldAdapter
import app.util.AppUtils
import app.outage2.OutageCountData
import ui.decoration.ThemedDividerDecoration
import java.text.NumberFormat

class OutageDetailFragment2 : BaseFragment() {

/**
 * Set in onViewCreated from the "extra_outage_data" argument; stays null when that key is absent,
 * and then no rows are built.
 */
private var outageData: OutageCountData? = null

    override fun getBottomSheetConfig(): ToolbarConfig? {
        val title = AppUtils.safeText(outageData?.title)
        return createToolbarDialog(title).apply {
            textSize = 0f
        }
    }

    fun onResetLayout() {
    }
    /**
     * Non-null only from onCreateView to onDestroyView; onViewCreated dereferences it with !!.
     */
    private var recyclerBinding: MultiCallback? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(2131558826, container, false).also { layoutInflated ->
            run {
                val rvView = layoutInflated.findViewById<RecyclerView>(2131363321)
                // A missing RecyclerView fails at once with its resource name instead of returning
                // a half-built view.
                if (rvView == null) {
                    val missingId = layoutInflated.resources.getResourceName(2131363321)
                    throw NullPointerException("Missing required view with ID: ".plus(missingId))
                }
                // The cast requires the layout root to be a ConstraintLayout; any other root
                // throws ClassCastException.
                val androidCLayout = layoutInflated as ConstraintLayout
                recyclerBinding = MultiCallback(20, androidCLayout, rvView)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no reference to a destroyed view hierarchy.
        recyclerBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            outageData = it.getParcelableCompat("extra_outage_data", OutageCountData::class.java)
            val isCounty = it.getBoolean("extra_is_county")
            val isPlanned = it.getBoolean("extra_is_planned")
        }

        // onCreateView either assigns the binding or throws, so it is set when this runs.
        recyclerBinding!!.apply {
            val recyclerView = target as RecyclerView
            val mLayoutManager = LinearLayoutManager(requireContext())
            recyclerView.layoutManager = mLayoutManager
            val dividerItemDecoration = ThemedDividerDecoration(requireContext())
            recyclerView.addItemDecoration(dividerItemDecoration)
        }

        val itemList = ArrayList<ModuleDataItem>()
        // Rows are added in a fixed order: customers affected, status count, percent restored,
        // customers restored. With no data the adapter gets an empty list.
        outageData?.let {
            itemList.add(ModuleDataItem().apply {
                data = TitleValueItem(
                    getString(2131956466),
                    formatResourceStrings(2131954854, 2131954858),
                    NumberFormat.getInstance().format(it.customersAffected))
            })

            itemList.add(ModuleDataItem().apply {
                data = TitleValueItem(
                    getString(2131956292),
                    formatResourceStrings(2131954787, 2131954789),
                    NumberFormat.getInstance().format(it.statusCount))
            })

            // share of affected customers that are restored, in whole percent
            val affected = it.customersAffected
            val restored = it.customersRestored
            // With whole-number counts the division truncates. For example, 3 restored of 400
            // gives 300 / 400 = 0, shown as the under-1% text, and 250 of 400 gives 62%. A zero or
            // negative count on either side shows 0% and never divides.
            val percentText = if (restored > 0 && affected > 0) {
                val percent = restored * 100 / affected
                if (percent < 1) "Fewer than 1%" else "${AppUtils.formatNumberText(percent.toString())}%"
            } else {
                "0%"
            }
            itemList.add(ModuleDataItem().apply {
                data = TitleValueItem(
                    getString(2131956405),
                    formatResourceStrings(2131954818, 2131954820),
                    percentText)
            })

            itemList.add(ModuleDataItem().apply {
                data = TitleValueItem(
                    getString(2131956466),
                    formatResourceStrings(2131954716, 2131954718),
                    NumberFormat.getInstance().format(it.customersRestored))
            })
        }

        val adapterDelegates = AdapterDelegates()
        // This is the only delegate, so every ModuleDataItem in the list is rendered through it.
        adapterDelegates.addDelegate(FormAdapterDelegate(7))
        (recyclerBinding!!.target as RecyclerView).adapter = FieldAdapter(itemList, adapterDelegates)
    }

}
