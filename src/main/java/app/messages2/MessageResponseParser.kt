package app.messages2

import app.error2.ApiErrorHandler
import app.result2.Result2
import app.result2.SuccessResult
import message.model.MessageReplyResponse
import message.model.NotificationPage
import net.ralmero.KmlStyleParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses the answers of the message requests (MessageViewModel's, through
 * DashboardNotificationClient's parser): the inbox page and the thread
 * {messages:[message], pageKey, lastTimestamp, totalCount} (a bare array is read as the messages),
 * the unread count (a number), a status change (true), a reply {messageId} and an attachment
 * (its content as text).
 */
object MessageResponseParser {

    val tags = setOf(
        "GET_MESSAGE_BY_USER_ID", "GET_MESSAGE_DETAIL", "GET_UNREAD_MESSAGE_COUNT",
        "UPDATE_MESSAGE_STATUS", "SEND_MESSAGE_REPLY", "GET_INBOX_ATTACHMENT", "DELETE_PUSHTOKEN"
    )

    fun parse(handler: ApiErrorHandler, response: String, statusCode: Int, tag: String): Result2 =
        handler.parseResponse(response, statusCode, { data -> SuccessResult(parseData(tag, data)) }, tag, false)

    fun parseData(tag: String, data: String): Any = when (tag) {
        "GET_MESSAGE_BY_USER_ID", "GET_MESSAGE_DETAIL" -> parsePage(data)
        "GET_UNREAD_MESSAGE_COUNT" -> data.trim().toLong()
        "UPDATE_MESSAGE_STATUS", "DELETE_PUSHTOKEN" -> data.trim() != "false"
        "SEND_MESSAGE_REPLY" -> MessageReplyResponse(JSONObject(data).optString("messageId"))
        else -> data
    }

    fun parsePage(data: String): NotificationPage {
        val text = data.trim()
        if (text.startsWith("[")) return NotificationPage(KmlStyleParser.parseMessages(JSONArray(text)))
        val json = JSONObject(text)
        return NotificationPage(
            KmlStyleParser.parseMessages(json.optJSONArray("messages") ?: JSONArray()),
            json.optString("pageKey"),
            json.optLong("lastTimestamp"),
            json.optInt("totalCount")
        )
    }
}
