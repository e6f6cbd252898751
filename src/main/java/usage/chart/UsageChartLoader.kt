/*
 * Fills gaps in usage chart data so that every period in the selected range has an item, then
 * sorts the list and passes it to the callback. load builds two things in parallel on the IO
 * dispatcher: the list of expected period keys for dateRange and the filter code, and a map of the
 * existing items keyed in the same format. Keys that already have data are removed from the
 * expected list. An empty, colored item is appended to outputList for each remaining key.
 * outputList is changed in place and that same instance is handed to callback.
 */
package usage.chart

import app.usage.UsageChartItem
import app.usage.UsageFilterHolder
import usage.Season as UsageSeason
import app.util.clearTime
import app.util.formatDate
import app.util.parseDate
import app.util.reformatDate
import billing.history.HistoryComparator
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import sorting.SeasonComparator

class UsageChartLoader(
    private val filterData: UsageFilterHolder,
    private val outputList: ArrayList<UsageChartItem>,
    private val callback: (ArrayList<UsageChartItem>) -> Unit,
    private val owner: UsageChartViewModel,
    private val dateRange: Pair<Date, Date>
) {

    suspend fun load(scope: CoroutineScope) {
        // The periodType picks the fill color for the added empty items only; existing items keep
        // their own color, and any value other than 2, 3 or 4 gets the default.
        val chartColor = when (filterData.periodType) {
            2 -> "#5991ff"
            3 -> "#ff8000"
            4 -> "#FFC700"
            else -> "#295fcc"
        }

        // Both deferreds run on the IO pool and may execute concurrently; each only reads
        // outputList and filterData, and outputList is not appended to until both have finished.
        val mainContext = Dispatchers.IO

        // Every expected key for the selected range
        val dateListDef = scope.async(mainContext) {
            val list = ArrayList<String>()
            val cal = Calendar.getInstance()
            when (filterData.filterSelection.code) {
                "D" -> {
                    cal.time = dateRange.first
                    // Clearing the time makes each key a whole day, so a range from 15:00 on day 3
                    // to 09:00 on day 5 yields keys for days 3, 4 and 5.
                    cal.clearTime()
                    while (cal.time <= dateRange.second) {
                        list.add(cal.time.formatDate("yyyyMMdd"))
                        cal.add(Calendar.DATE, 1)
                    }
                }
                "H" -> {
                    cal.time = dateRange.first
                    // Hour keys keep the start's minutes and seconds, so an existing item counts
                    // as present only if its timestamp matches that offset exactly.
                    while (cal.time <= dateRange.second) {
                        list.add(cal.time.formatDate("yyyy-MM-dd'T'HH:mm:ss"))
                        cal.add(Calendar.HOUR, 1)
                    }
                }
                "MI" -> {
                    cal.time = dateRange.first
                    while (cal.time <= dateRange.second) {
                        list.add(cal.time.formatDate("yyyy-MM-dd'T'HH:mm:ss"))
                        // There is no branch for "I", so for that code the expected list stays
                        // empty and no items are added.
                        cal.add(Calendar.MINUTE, 15)
                    }
                }
                "M", "B" -> {
                    cal.time = dateRange.first
                    // Starting at the first of the month includes the month that contains the
                    // range end; 15 March to 10 May gives keys for March, April and May.
                    cal.set(Calendar.DAY_OF_MONTH, 1)
                    cal.clearTime()
                    while (cal.time <= dateRange.second) {
                        list.add(cal.time.formatDate("MM/yyyy"))
                        cal.add(Calendar.MONTH, 1)
                    }
                }
                "S" -> {
                    // Season keys ignore dateRange and cover every season except NONE.
                    val allSeasons = UsageSeason.entries.filter { it != UsageSeason.NONE }
                    list.addAll(allSeasons.map { it.name })
                }
            }
            list
        }

        // Existing items keyed the same way as the expected keys
        val dataMapDef = scope.async(mainContext) {
            // Each key format mirrors the expected-key format for the same code; "M" items are
            // read as yyyy-MM-dd while "B" items are read as full timestamps, and duplicate keys
            // keep the last item.
            val map = outputList.associateBy {
                val inputPattern = "yyyy-MM-dd'T'HH:mm:ss"
                when (filterData.filterSelection.code) {
                    "M" -> it.date.reformatDate("yyyy-MM-dd", "MM/yyyy")
                    "B" -> it.date.reformatDate(inputPattern, "MM/yyyy")
                    "D" -> it.date.reformatDate(inputPattern, "yyyyMMdd")
                    "S" -> it.season.name
                    "H", "I", "MI" -> it.date.reformatDate(inputPattern, inputPattern)
                    else -> it.date
                }
            }
            map
        }

        // awaitAll returns the results in argument order, so the casts below depend on the order
        // dateListDef, dataMapDef.
        val results = awaitAll(dateListDef, dataMapDef)

        val dateList = results[0] as ArrayList<String>
        val dataMap = results[1] as Map<String, UsageChartItem>

        dateList.toString()
        dataMap.toString()

        // What remains are only the periods with no existing data.
        dateList.removeAll { it in dataMap.keys }

        // Add empty items for keys that have no data
        for (item in dateList) {
            // This local shadows the constructor's filterData with the filter code string for the
            // rest of the loop.
            val filterData = filterData.filterSelection.code
            val cData = UsageChartItem()
            val date: Date
            when(filterData) {
                "H", "I", "MI" -> {
                    cData.month = item.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "MMM")
                    cData.year = item.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "yyyy")
                    cData.date = item.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss")
                    cData.color = chartColor

                }
                "M", "B" -> {
                    cData.month = item.reformatDate("MM/yyyy", "MMM")
                    cData.year = item.reformatDate("MM/yyyy", "yyyy")
                    val cal = Calendar.getInstance()
                    // An unparsable key falls back to the current date.
                    cal.time = item.parseDate("MM/yyyy") ?: Date()
                    // The month key becomes its first day; "M" stores it in the same yyyy-MM-dd
                    // form that existing "M" items use, "B" stores a full timestamp.
                    cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE))
                    if (filterData == "M") {
                        date = cal.time
                        cData.date = date.formatDate("yyyy-MM-dd")
                    } else {
                        date = cal.time
                        cData.date = date.formatDate("yyyy-MM-dd'T'HH:mm:ss")
                    }

                    cData.color = chartColor
                }
                "S" -> {
                    // valueOf succeeds because season keys were produced from entry names.
                    cData.season = UsageSeason.valueOf(item)
                    cData.color = chartColor
                }
                "D" -> {
                    cData.month = item.reformatDate("yyyyMMdd", "MMM")
                    cData.year = item.reformatDate("yyyyMMdd", "yyyy")

                    // A day key becomes that day's midnight timestamp, e.g. a key for 5 March
                    // becomes 5 March at 00:00:00.
                    cData.date = item.reformatDate("yyyyMMdd", "yyyy-MM-dd'T'HH:mm:ss")
                    cData.color = chartColor

                }
                else -> {
                    cData.month = item.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "MMM")
                    cData.year = item.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "yyyy")

                    cData.date = item
                    cData.color = chartColor
                }
            }
            outputList.add(cData)
        }
        // Sorting after the append places added items in order among the existing ones; lists of
        // zero or one item are left as they are.
        if (filterData.filterSelection.code == "S") {
            if (outputList.size > 1) outputList.sortWith(SeasonComparator(UsageSeason.entries, 1))
        } else if (filterData.filterSelection.code == "M") {
            if (outputList.size > 1) outputList.sortWith(HistoryComparator(22))
        }
        else {
            if (outputList.size > 1) outputList.sortWith(HistoryComparator(23))

        }
        val groupedData = outputList.groupBy { it.date }
        "{$groupedData}"
        // The callback receives the same list instance that was passed in, now filled and sorted.
        callback(outputList)
    }
}
