package app.dashboard

import app.error2.ApiErrorHandler
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import model.DashboardNotifications
import model.NotificationItem
import notifications.BannerType
import org.json.JSONArray
import org.json.JSONObject

/**
 * The parser of the dashboard notifications (DashboardNotificationClient's requests): the data
 * object holds a guest's single notice (title, message, color) and the popup's pages in the lists
 * messages, summaries, details, alerts, notices and banners, each entry {title, message, color}
 * (banners also "type", e.g. OUTAGE_BANNER).
 */
class UsageChartHost : ApiErrorHandler() {

    override fun parseResponse(response: String, statusCode: Int, requestType: String): Result2 =
        when (requestType) {
            "GET_DASHBOARD_NOTIFICATION", "GET_POST_LOGIN_DASHBOARD_NOTIFICATION" ->
                parseResponse(response, statusCode, { data -> parseNotifications(data) }, requestType, false)
            in app.messages2.MessageResponseParser.tags -> app.messages2.MessageResponseParser.parse(this, response, statusCode, requestType)
            else -> createErrorResult(response, statusCode, "")
        }

    fun parseNotifications(data: String): Result2 = try {
        val json = JSONObject(data)
        val result = DashboardNotifications().apply {
            title = json.optString("title")
            message = json.optString("message")
            color = json.optString("color", json.optString("colorCode"))
        }
        fill(result.messages, json.optJSONArray("messages") ?: json.optJSONArray("notifications"))
        fill(result.summaries, json.optJSONArray("summaries"))
        fill(result.details, json.optJSONArray("details"))
        fill(result.alerts, json.optJSONArray("alerts"))
        fill(result.notices, json.optJSONArray("notices"))
        fill(result.banners, json.optJSONArray("banners"))
        SuccessResult(result)
    } catch (e: Exception) {
        ErrorResult(supportMessage)
    }

    private fun fill(list: ArrayList<NotificationItem>, array: JSONArray?) {
        if (array == null) return
        for (i in 0 until array.length()) {
            val entry = array.optJSONObject(i) ?: continue
            list.add(NotificationItem().apply {
                title = entry.optString("title")
                message = entry.optString("message", entry.optString("detail"))
                color = entry.optString("color")
                type = BannerType.from(entry.optString("type"))
            })
        }
    }
}
