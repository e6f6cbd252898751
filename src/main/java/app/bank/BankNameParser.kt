package app.bank

import app.usage.UsageChartData
import jsonutil.optJsonString
import app.usage.UsageChartItem
import org.json.JSONObject

/**
 * Reads the usage chart reply of GET_USAGE: {"usages": [{"date", "startDate", "endDate",
 * "usage", "secondaryUsage", "meterNumber"}]}; a period without "usage" is a gap.
 */
object BankNameParser {

    @JvmStatic
    fun parseUsageChart(json: JSONObject): UsageChartData {
        val data = UsageChartData()
        val array = json.optJSONArray("usages") ?: return data
        for (i in 0 until array.length()) {
            val row = array.optJSONObject(i) ?: continue
            data.items.add(UsageChartItem().apply {
                date = row.optString("date")
                startDate = row.optString("startDate", date)
                endDate = row.optString("endDate", date)
                meterNumber = row.optString("meterNumber")
                isUsageAvailable = row.has("usage")
                usage = row.optDouble("usage", 0.0)
                isSecondaryAvailable = row.has("secondaryUsage")
                secondaryUsage = row.optDouble("secondaryUsage", 0.0)
            })
        }
        return data
    }

    /** The string [name] of [json], or [fallback] when the object or the value is absent or null. */
    @JvmStatic
    fun optString(json: JSONObject?, name: String, fallback: String?): String? =
        json?.optJsonString(name, fallback) ?: fallback
}
