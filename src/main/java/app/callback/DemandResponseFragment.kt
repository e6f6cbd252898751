/*
 * Shows a demand-response event as a bar chart with one tab per period. onCreateView looks up the
 * required child views and keeps them in an EnrollmentBinding. onViewCreated fills the title from
 * the JSON event in the arguments, builds the period tabs and the back button, then draws the
 * first chart. Each tab change stores the new period and calls buildChartData, which builds
 * labelled entries for that period and passes them through ChartRenderer and
 * CombinedChartConfigurator to the chart held in the binding. Both steps read binding with !!, so
 * they run only while the view exists.
 */
package app.callback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding.AccountMapper
import app.chart2.ChartData
import app.chart2.ChartRenderer
import app.chart2.CombinedChartConfigurator
import app.chart2.ValueFormatter
import app.chartanim.EasingPresets
import app.chartdata.BarDataSet
import app.chartdata.ChartLineData
import app.chartlabel.EntryLabelFormatter
import app.compat.ColorResolver
import app.context.CommonUtils
import app.util4.StringResolver
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.formats
import app.databinding.EnrollmentBinding
import app.views.ViewFinder
import com.github.mikephil.charting.charts.CombinedChart
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView
import model2.DemandResponsePeriod
import org.json.JSONObject
import java.text.DateFormatSymbols
import java.util.Calendar

class DemandResponseFragment : BaseFragment() {

    /**
     * One instance, built with the fragment, is handed to every ChartRenderer that buildChartData
     * creates, so all tab switches share it.
     */
    val markerView = app.chart.style.ChartStyle(2)

    var binding: EnrollmentBinding? = null
    /**
     * Defaults to EVENT, so the first tab starts selected; the tab listener and buildChartData
     * both read this value.
     */
    var period: DemandResponsePeriod = DemandResponsePeriod.EVENT
    /** The period tab shown (the name TabSelectionListener kind 4 sets). */
    var filterType: DemandResponsePeriod
        get() = period
        set(value) { period = value }
    /**
     * Empty until onViewCreated stores the currency symbol here.
     */
    var currentDate: String = ""
    /** The unit the right axis shows (the currency symbol, set when the view is created). */
    val unitLabel: String get() = currentDate
    /**
     * Built on first use inside buildChartData and then reused by every later rebuild, so the
     * right axis keeps one formatter instance.
     */
    val valueFormatter by lazy { app.chart.ChartValueFormatter(this, 2) }
    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog(
            this,
            StringResolver.getStringResource(com.pelnelio.scm.R.string.new_lbl_demand_response, com.pelnelio.scm.R.string.new_lbl_event_detail),
            null,
            null,
            14
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_demand_response, container, false)
        // missingId is set to each id just before its lookup, so when a lookup returns null the
        // exception below names the first view that was not found.
        var missingId = 2131362008
        val backButton = ViewFinder.findChildView(view, 2131362008) as IconTextView?
        if (backButton != null) {
            missingId = 2131362118
            val chart = ViewFinder.findChildView(view, 2131362118) as CombinedChart?
            if (chart != null) {
                // The root itself must be a CoordinatorLayout; otherwise this cast throws
                // ClassCastException.
                val root = view as CoordinatorLayout
                missingId = 2131362234
                // The CardView and the RelativeLayout are only checked for presence and are not
                // kept in the binding.
                if ((ViewFinder.findChildView(view, 2131362234) as CardView?) != null) {
                    missingId = 2131363392
                    if ((ViewFinder.findChildView(view, 2131363392) as RelativeLayout?) != null) {
                        missingId = 2131363587
                        val tabLayout = ViewFinder.findChildView(view, 2131363587) as TabLayout?
                        if (tabLayout != null) {
                            missingId = 2131363776
                            val titleView = ViewFinder.findChildView(view, 2131363776) as SCMTextView?
                            if (titleView != null) {
                                // The binding fields map as second = back button, third = chart,
                                // fourth = tab layout, fifth = title; later code casts them by
                                // these positions.
                                binding = EnrollmentBinding(root, backButton, chart, tabLayout, titleView, 14)
                                return root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // buildChartData dereferences binding with !!, so it may only run between onCreateView and
        // onDestroyView.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun initSections() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val arguments = arguments
        if (arguments != null) {
            // The event arrives as a JSON string under this key; a missing or blank value leaves
            // the title as the layout set it.
            val deviceJson = arguments.getString("com.pelnelio.scm.DR_EVENT")
            if (deviceJson != null && AppUtils.isNotBlankText(deviceJson)) {
                // JSONObject throws JSONException on malformed text, and optString returns an
                // empty string for an absent key.
                val device = JSONObject(deviceJson)
                val eventId = device.optString("EventID")
                val model = device.optString("Model")
                val makeWithManufacturer = device.optString("Manufacturer")
                val licensePlate = device.optString("LicensePlateNumber")
                // The title below joins manufacturer, model and plate on separate lines and drops
                // blank parts, so manufacturer "Make", an empty model and plate "AB12" give the
                // two-line title "Make\nAB12".
                AppUtils.setEventDetail(0, licensePlate)
                (binding!!.fifth as SCMTextView).text = listOf(makeWithManufacturer, model, licensePlate).filter { it.isNotBlank() }.joinToString("\n")
            }
        }

        // Stored before the first buildChartData call at the end of this method.
        currentDate = FormDataUtils.getCurrencySymbol()
        val enrollmentBinding = binding!!

        // Setup period tabs
        val tabLayout = enrollmentBinding.fourth as TabLayout

        // Each tab carries its period as its tag, so the listener can map a selection back to a
        // period; only the tab that matches the current period is added as selected.
        fun addPeriodTab(type: DemandResponsePeriod) {
            val tab = tabLayout.newTab()
                .setText(type.getDisplayName())
                .setContentDescription(type.getDisplayName())
            tab.setTag(type)
            tabLayout.addTab(tab, period == type)
        }

        addPeriodTab(DemandResponsePeriod.EVENT)
        addPeriodTab(DemandResponsePeriod.MONTHLY)
        addPeriodTab(DemandResponsePeriod.YEARLY)
        addPeriodTab(DemandResponsePeriod.PARTICIPATION)

        AppUtils.styleTabLayout(tabLayout)

        // The listener is attached after the tabs are added, so the initial selection does not
        // trigger a rebuild; the explicit buildChartData call at the end draws the first chart
        // instead.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs without a period tag are ignored, and selecting the period already shown
                // does not rebuild the chart.
                val tabType = tab.tag as? DemandResponsePeriod ?: return
                if (period == tabType) return
                period = tabType
                buildChartData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        // Back button
        (enrollmentBinding.second as IconTextView).setOnClickListener { v ->
            getFragmentCommListener()?.onFragmentAction(FragmentActions.BACK, null)
        }


        buildChartData()
    }

    /**
     * Delegates straight to buildChartData.
     */
    fun refreshList() = buildChartData()

    fun buildChartData() {
        // Bar count per period: EVENT 2, MONTHLY 31, YEARLY 12, PARTICIPATION 4.
        val count = when (period) {
            DemandResponsePeriod.EVENT -> 2
            DemandResponsePeriod.MONTHLY -> 31
            DemandResponsePeriod.YEARLY -> 12
            DemandResponsePeriod.PARTICIPATION -> 4
        }

        val barChartEntries = ArrayList<app.usage.ChartBarEntry>(count)
        for (i in 0 until count) {
            // Each call draws fresh heights, one value in the range [0, 80) per bar.
            val value = Math.random() * 80 // random sample value
            val label = when (period) {
                DemandResponsePeriod.EVENT -> "Event ${i + 1}"
                DemandResponsePeriod.MONTHLY -> {
                    val cal = Calendar.getInstance()
                    // i starts at 0, so day i + 1 is used. Bar 0 is the 1st and bar 30 is the 31st.
                    cal.set(Calendar.DAY_OF_MONTH, i + 1)
                    formats.formatWithLocalPattern(cal.time)
                }

                DemandResponsePeriod.YEARLY -> {
                    val symbols = DateFormatSymbols()
                    // For YEARLY, i runs from 0 to 11, so i % 12 leaves the index unchanged and
                    // the bars take the default locale's short month names in order.
                    symbols.shortMonths[i % 12] ?: ""
                }

                DemandResponsePeriod.PARTICIPATION -> "Participant ${i + 1}"
            }

            val to = app.usage.ChartBarEntry(value, label)
            // Every bar gets the same resolved color, which is stored in sortIndex.
            val color = ColorResolver.resolve(CommonUtils.getAppContext(), R.color.color_21)
            to.sortIndex = color
            barChartEntries.add(to)
        }
        val data = ChartData(barChartEntries)
        val dataSet = BarDataSet()

        // The renderer pairs the entries with the shared markerView. Its settings are assigned
        // before buildChart(dataSet) runs, and only after that is dataSet added to chartData.
        val renderer = ChartRenderer(data, markerView)
        renderer.labelFormatter = ValueFormatter()
        renderer.drawValues = false
        renderer.decimalDigits = 2
        renderer.barWidth = 0.3f
        renderer.buildChart(dataSet)

        val chartData = ChartLineData()
        chartData.addDataSet(dataSet)

        // The chart is the binding's third field. The x-axis formatter is built over the same
        // ChartData as the renderer, so it sees the labels built above.
        val configurator = CombinedChartConfigurator(binding!!.third as CombinedChart)
        configurator.setGridLinesEnabled(true)
        configurator.setAxesEnabled(true, false, true)
        configurator.data = chartData
        configurator.xAxisTextColor = AccountMapper.resolveXAxisTextColor((binding!!.third as CombinedChart).context)
        configurator.xAxisValueFormatter = EntryLabelFormatter(data).also { it.abbreviate = false }
        // Value formatter for right axis
        configurator.rightAxisValueFormatter = valueFormatter
        configurator.rightAxisTextColor = AccountMapper.resolveRightAxisTextColor((binding!!.third as CombinedChart).context)
        configurator.axisRangeFactor = 1f
        configurator.scaleY = 4f
        configurator.scaleX = 4f
        configurator.labelCount = 10
        configurator.animationEasing = EasingPresets.defaultEasing
        configurator.animateDuration = 1500

        // Called last, after every configurator setting has been assigned.
        configurator.applyConfig()
    }
}
