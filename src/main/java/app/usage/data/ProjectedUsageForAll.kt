package app.usage.data

import app.account3.ApiParsers
import app.usage.BudgetBilling
import org.json.JSONObject

/**
 * The projections of every utility of the account ("projectedUsageForAll":
 * {"electric": {...}, "water": {...}, "gas": {...}}, each as ApiParsers.parseUsage reads it);
 * a utility the account lacks is null.
 */
class ProjectedUsageForAll(val electric: BudgetBilling?, val water: BudgetBilling?, val gas: BudgetBilling?) {
    companion object {
        @JvmStatic
        fun createFromJson(json: JSONObject): ProjectedUsageForAll = ProjectedUsageForAll(
            json.optJSONObject("electric")?.let { ApiParsers.parseUsage(it, false) },
            json.optJSONObject("water")?.let { ApiParsers.parseUsage(it, false) },
            json.optJSONObject("gas")?.let { ApiParsers.parseUsage(it, false) }
        )
    }
}
