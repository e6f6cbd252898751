package app.profile

import app.form.AccountOverview
import org.json.JSONObject

/** Reads GET_ACCOUNT_BY_ID's reply: the account's service address position. */
object AccountOverviewParser {
    /** {"latitude": .., "longitude": ..}, at the top of the reply or under "data"; absent values read 0. */
    @JvmStatic
    fun parseAccount(json: JSONObject): AccountOverview {
        val data = json.optJSONObject("data") ?: json
        return AccountOverview().apply {
            lat = data.optDouble("latitude", 0.0)
            lon = data.optDouble("longitude", 0.0)
        }
    }
}
