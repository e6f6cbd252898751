package app.collections

import app.usage.BillingPeriodLabel

/**
 * List helpers of the screens: safe first/last/indexed reads, and the neighbour series of the
 * usage comparison.
 */
object ListUtils {
    @JvmStatic
    fun <T> firstItem(list: List<T>?): T? = list?.firstOrNull()

    /** The first item, or null for an empty or missing list. */
    @JvmStatic
    fun <T> firstOrNull(list: List<T>?): T? = firstItem(list)

    @JvmStatic
    fun <T> lastItem(list: List<T>?): T? = list?.lastOrNull()

    /** The item at index, or null when the index is outside the list. */
    @JvmStatic
    fun <T> getItemAt(index: Int, list: List<T>?): T? = list?.getOrNull(index)

    /** Same as firstItem / getItemAt (the mailing address lines of a military address). */
    fun <T> first(list: List<T>?): T? = firstItem(list)

    fun <T> elementAt(index: Int, list: List<T>?): T? = getItemAt(index, list)

    /**
     * A neighbour series with the months of [periods] and no usage, drawn in [color] under the
     * series name [unit]: what the comparison shows when the neighbour figures did not load.
     */
    @JvmStatic
    fun copyAsNeighborList(unit: String, periods: List<BillingPeriodLabel>, color: String): ArrayList<BillingPeriodLabel> {
        val list = ArrayList<BillingPeriodLabel>()
        for (period in periods) {
            list.add(BillingPeriodLabel().also {
                it.unit = unit
                it.startDate = period.startDate
                it.endDate = period.endDate
                it.rate = color
            })
        }
        return list
    }
}
