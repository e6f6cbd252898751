package sorting

import app.usage.UsageChartItem
import app.usage.UsageRecord
import usage.Season

/**
 * Order of usage rows by the end of their reading period: kind 2 oldest first, any other kind
 * newest first.
 */
class UsageComparator(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val first = (a as? UsageRecord)?.endDate
        val second = (b as? UsageRecord)?.endDate
        if (first == null || second == null) return (if (first == null) 1 else 0) - (if (second == null) 1 else 0)
        return if (kind == 2) first.compareTo(second) else second.compareTo(first)
    }
}

/**
 * Order of seasonal chart items by the season order given (kind 1 as given, any other kind
 * reversed).
 */
class SeasonComparator(private val order: List<Season>, private val kind: Int) : Comparator<UsageChartItem> {
    override fun compare(a: UsageChartItem, b: UsageChartItem): Int {
        val result = order.indexOf(a.season).compareTo(order.indexOf(b.season))
        return if (kind == 1) result else -result
    }
}
