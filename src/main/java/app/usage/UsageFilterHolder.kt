package app.usage

import com.pelnelio.scm.module.usage.model.UsageMeterData

/**
 * Usage filter options and the current filter selection.
 */
class UsageFilterHolder {

    var periodType = 2
    var showSummary = true
    var showMeter = false
    var isItemsLoaded = false
    var isMeterLoaded = false
    lateinit var filterSelection: HistoryDateRangeCreator
    lateinit var meterData: UsageMeterData
    var items = ArrayList<Any>()
    var showUsage = false
    var isDirty = false
    var isLoaded = false

    var showHourly = false
    var showCustom = false
    var showBillingPeriod = true
    var showYearly = false
    var showMonthly = false
    var showWeekly = false
    var showDaily = false
    var isCompared = false

    var showTable = true
    var showChart = true
    var showLabels = true

    /**
     * filterSelection must be set before calling. Period 2 picks billing ("B") or monthly
     * depending on showBillingPeriod, 4 picks daily, and any other value falls back to monthly.
     */
    fun setPeriod(period: Int, isDirty: Boolean) {
        periodType = period
        this.isDirty = isDirty

        when (period) {
            2 -> if (showBillingPeriod) filterSelection.chartInterval = "B"
            else filterSelection.chartInterval = "M"
            4 -> filterSelection.chartInterval = "D"
            else -> filterSelection.chartInterval = "M"
        }

        android.support.v4.media.session.b_2.j(period, isDirty, this)
        // A change that is not dirty always turns comparison off.
        if (!isDirty) {
            filterSelection.isCompareEnabled = false
        }
    }
}
