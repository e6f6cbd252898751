package app.usage

/**
 * Usage filter options and the current filter selection.
 */
class UsageFilterState {

    var periodType = 2
    var showHourly = true
    var showBilling = true

    var isDirty = false
    var isLoaded = false

    lateinit var filterSelection: UsageRequest
    var showCustom = true

    var showDaily = true
    var showWeekly = true
    var showMonthly = true

    var showYearly = true

    val isShowCustom: Boolean get() = showCustom

    fun getFilter(): UsageRequest = filterSelection

    /** The comparison the compare chart is drawn for. */
    fun selection(): CompareSelection = CompareSelection(filterSelection)

    fun selectedCase(): CompareSelection = CompareSelection(filterSelection)

    /** The comparison of a selection: its compare code and utility type. */
    class CompareSelection(val request: UsageRequest) {
        /** "1" all, "2" me (last year), "3" zip-code neighbours, "4" utility neighbours. */
        val code: String get() = request.compareCode
        val key: String get() = request.compareCode
        /** 1 electric, 2 water, 3 gas. */
        val type: Int get() = request.config
    }

    /**
     * The filter selection is copied into a new UsageRequest with the same config, start and end
     * dates. Other fields of the request are not carried over. filterSelection must be set before
     * calling, or the lateinit access throws.
     */
    fun copy(): UsageFilterState {
        val holder = UsageFilterState()
        holder.periodType = periodType
        holder.showDaily = showDaily
        holder.showWeekly = showWeekly
        holder.showMonthly = showMonthly
        holder.showYearly = showYearly
        holder.showHourly = showHourly
        holder.showBilling = showBilling
        holder.isDirty = isDirty
        holder.isLoaded = isLoaded
        holder.showCustom = showCustom
        val request = filterSelection
        holder.filterSelection = UsageRequest(request.config).also {
            it.startDate = request.startDate
            it.endDate = request.endDate
        }
        return holder
    }
}
