package app.usage

import java.util.Calendar

/**
 * The default filters of the usage screens: which periods, units and overlays a utility type and
 * meter offer, and the starting selection of the compare chart.
 */
object UsageFilterDefaults {

    /**
     * Offers the periods of the meter: billing period and month always; day, hour and (electric)
     * 15 minutes only for an AMI meter; net usage for an electric AMI meter; gallons for water.
     */
    @JvmStatic
    fun applyPeriodOptions(utilityType: Int, isAmi: Boolean, holder: UsageFilterHolder) {
        holder.showBillingPeriod = true
        holder.showMonthly = true
        holder.showDaily = isAmi
        holder.showHourly = isAmi
        holder.showMinute = isAmi && utilityType == 1
        holder.showSeasonal = isAmi
        holder.showNetUsage = isAmi && utilityType == 1
        holder.showUnitType1 = true
        holder.showUnitType2 = true
        holder.showUnitType3 = utilityType == 2
    }

    /** A fresh overview filter for the utility type, keeping the meter's AMI and net-usage flags. */
    @JvmStatic
    fun create(utilityType: Int, isAmi: Boolean, netUsageOffered: Boolean): UsageFilterHolder {
        val holder = UsageFilterHolder()
        holder.filterSelection = UsageRequest(utilityType).apply {
            unitCode = if (utilityType == 1 || utilityType == 4) "kWh" else "C"
            date = Calendar.getInstance().apply { add(Calendar.DATE, -1) }.time
        }
        holder.setPeriod(utilityType, isAmi)
        holder.showNetUsage = netUsageOffered && holder.showNetUsage
        return holder
    }

    /** A copy of an overview filter whose selection and meter can change without touching it. */
    @JvmStatic
    fun copy(holder: UsageFilterHolder): UsageFilterHolder {
        val copy = UsageFilterHolder()
        copy.filterSelection = UsageRequest(holder.filterSelection.config).apply {
            val from = holder.filterSelection
            startDate = from.startDate
            endDate = from.endDate
            unitCode = from.unitCode
            compareCode = from.compareCode
            periodCode = from.periodCode
            netUsage = from.netUsage
            weather = from.weather
            showDemand = from.showDemand
            isCompareEnabled = from.isCompareEnabled
            date = from.date
        }
        copy.periodType = holder.periodType
        copy.isDirty = holder.isDirty
        copy.meterData = holder.meterData?.copy()
        copy.items = ArrayList(holder.items)
        applyPeriodOptions(holder.periodType, holder.isDirty, copy)
        copy.showNetUsage = holder.showNetUsage
        return copy
    }

    /** The compare filter of the utility type: consumption, compared with last year, 12 months. */
    @JvmStatic
    fun defaultFilterState(utilityType: Int): UsageFilterState {
        val state = UsageFilterState()
        state.periodType = utilityType
        state.showCustom = true
        state.isDirty = true
        state.isLoaded = utilityType == 2
        val end = Calendar.getInstance()
        val start = Calendar.getInstance().apply {
            add(Calendar.MONTH, -11)
            set(Calendar.DAY_OF_MONTH, 1)
        }
        state.filterSelection = UsageRequest(utilityType).apply {
            unitCode = if (utilityType == 1 || utilityType == 4) "kWh" else "C"
            compareCode = "2"
            periodCode = "M"
            startDate = start.time
            endDate = end.time
        }
        return state
    }

    /** The compare filter to go back to for a utility type (the sheet's reset). */
    @JvmStatic
    fun getTimeTypeForId(utilityType: Int): UsageFilterState = defaultFilterState(utilityType)
}
