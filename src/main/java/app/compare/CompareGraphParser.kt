package app.compare

import app.usage.BillingPeriodLabel
import app.usage.CompareGraphDataSet
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads a comparison reply ("compareElectricMe" and the like, and the neighbour replies):
 * {"unit": "kWh", "current": [months], "previous": [months]}, a month being
 * {"month": "03", "year": "2024", "usage": 310.5, "estimated": false}, the usage being in the
 * requested unit.
 */
object CompareGraphParser {

    @JvmStatic
    fun parseCompareGraph(json: JSONObject): CompareGraphDataSet {
        val data = CompareGraphDataSet()
        data.unit = json.optString("unit")
        data.current = parseMonths(json.optJSONArray("current"), "Current")
        data.previous = parseMonths(json.optJSONArray("previous"), "Previous")
        return data
    }

    /** One label per month, tagged with the series name. */
    @JvmStatic
    fun parseMonths(array: JSONArray?, series: String): ArrayList<BillingPeriodLabel> {
        val list = ArrayList<BillingPeriodLabel>()
        if (array == null) return list
        for (i in 0 until array.length()) {
            val month = array.optJSONObject(i) ?: continue
            list.add(BillingPeriodLabel().apply {
                unit = series
                startDate = month.optString("month")
                endDate = month.optString("year")
                amount = month.optDouble("usage", 0.0)
                isEstimated = month.optBoolean("estimated")
            })
        }
        return list
    }
}
