package parsing

import app.compare.CompareGraphParser
import app.usage.CompareGraphDataSet
import org.json.JSONObject

/**
 * Reads a neighbour comparison reply (zip code or utility average):
 * {"unit": "kWh", "neighbours": [months]} (months as in CompareGraphParser), the neighbours'
 * series being [CompareGraphDataSet.current].
 */
fun parseJsonObject(json: JSONObject): CompareGraphDataSet {
    val data = CompareGraphDataSet()
    data.unit = json.optString("unit")
    data.current = CompareGraphParser.parseMonths(json.optJSONArray("neighbours"), "Neighbour")
    return data
}
