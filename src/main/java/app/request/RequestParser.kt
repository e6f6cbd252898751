package app.request

import app.error2.ApiErrorHandler
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.hasValue
import app.outage.data.getSupportMessage
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import org.json.JSONArray
import org.json.JSONObject

/**
 * Response parser for the request module calls.
 *
 * The API client hands raw JSON strings to [parseResponse]. It dispatches on the
 * request key to the matching parser, or creates an error result for unknown keys.
 */
class RequestParser : ApiErrorHandler() {

    /**
     * Dispatches the raw response to the appropriate model parser based on [requestType].
     *
     * @param response raw JSON body string
     * @param statusCode HTTP status code from the API response
     * @param requestType request key identifying which call this response belongs to
     * @return [SuccessResult] wrapping a UI model, or [ErrorResult] on failure
     */
     override fun parseResponse(response: String, statusCode: Int, requestType: String): Result2 =
        when (requestType) {
        "SET_MESSAGE" -> parseResponse(response, statusCode, ::parseSetMessage)
        "GET_TOPIC_LIST" -> parseResponse(response, statusCode, ::parseTopicLists)

        "GET_CATEGORY_LIST" -> parseResponse(response, statusCode, ::parseCategoryLists)


        "TRACK_REQUEST_LIST",
        "SAVED_REQUEST_LIST" -> parseResponse(response, statusCode, ::parseTrackRequestList)

        "TRACK_REQUEST_DETAIL" -> parseResponse(response, statusCode,
            ::parseTrackRequestDetail,
            checkStatus = true
        )

        "SAVED_REQUEST_DETAIL" -> parseResponse(response, statusCode,
            ::parseSavedRequestDetail,
            checkStatus = true
        )

        /**
         * Upload image request — parsed here rather than via a standard helper
         * because the success response carries only `data.fileName`, and the
         * error path reads `status.message`, falling back to the generic
         * [getSupportMessage].
         */
        "UPLOAD_IMAGE" -> {
            // Any parse failure in either branch, including a non-JSON body, is caught below and
            // becomes the generic support message.
            try {
                if (statusCode in 200..299) {
                    val jsonObject = JSONObject(response)
                    val data = jsonObject.optJSONObject("data")
                    // A 2xx body with no `data` object, or no `fileName` in it, still succeeds,
                    // carrying the empty string rather than an error.
                    SuccessResult(data?.optString("fileName") ?: "")
                } else {
                    val errorJson = JSONObject(response)
                    // A missing `status` object or an empty `message` leaves errorMessage empty,
                    // which sends the result to the generic support message below.
                    val errorMessage = if (errorJson.has("status"))
                        errorJson.optJSONObject("status")?.optString("message") ?: ""
                    else ""
                    if (errorMessage.hasValue()) {
                        // The server's own message is passed through with an empty second
                        // argument, unlike the single-argument support-message form.
                        ErrorResult(errorMessage, "")
                    } else {
                        ErrorResult(getSupportMessage())
                    }
                }
            } catch (ex: Exception) {
                // The stack trace is printed, but the caller only ever sees the generic message,
                // never the exception text.
                ex.printStackTrace()
                ErrorResult(getSupportMessage())
            }
        }

        /* Connect me */
        "CREATE_CONNECT_ME_REQUEST" -> parseResponse(response, statusCode, ::parseCreateConnectMeRequest)
        "CREATE_CONNECT_ME_SAVE_REQUEST" -> parseResponse(response, statusCode, ::parseDraftMessageResponse)
        /* Delete saved request */
        "DELETE_SAVED_REQUEST" -> parseResponse(response, statusCode,
            ::parseSuccessMessage,
            checkStatus = true
        )

        "DELETE_USER_DATA" -> parseResponse(response, statusCode, ::parseResponseWithSuccessFailed)

        /* check schedule payment */
        "CHECK_SCHEDULED_PAYMENT" -> parseResponse(response, statusCode, ::parseScheduledPayments)

        else -> createErrorResult(response, statusCode,"")
    }

    // The parsers of the connect-me replies. Those whose bodies ResponseParser holds (cases 0-5)
    // run through it, as the decompiled function references did.

    private fun byCase(caseIndex: Int, name: String, response: String): Result2 =
        ResponseParser(1, this, RequestParser::class.java, name, "$name(Ljava/lang/String;)", 0, caseIndex).invoke(response) as Result2

    /** TRACK_REQUEST_LIST, SAVED_REQUEST_LIST: [{ticketNumber, topicName, createdDateTime}]. */
    fun parseTrackRequestList(response: String): Result2 = byCase(0, "parseTrackRequestList", response)

    /** TRACK_REQUEST_DETAIL: the whole reply; data is the request (ApiConfig.parseSupportRequest). */
    fun parseTrackRequestDetail(response: String): Result2 = byCase(1, "parseTrackRequestDetail", response)

    /** SAVED_REQUEST_DETAIL: the whole reply; data {draftDetails, messageId, ticketNumber, createdDateTime, accessToken}. */
    fun parseSavedRequestDetail(response: String): Result2 = byCase(2, "parseSavedRequestDetail", response)

    /** CREATE_CONNECT_ME_REQUEST: {messageId, referenceId, successResponse, accessToken}. */
    fun parseCreateConnectMeRequest(response: String): Result2 = byCase(3, "parseCreateConnectMeRequest", response)

    /** CREATE_CONNECT_ME_SAVE_REQUEST: {draftMessageId, successResponse, accessToken}. */
    fun parseDraftMessageResponse(response: String): Result2 = byCase(4, "parseDraftMessageResponse", response)

    /** DELETE_SAVED_REQUEST: the whole reply; its status.message. */
    fun parseSuccessMessage(response: String): Result2 = byCase(5, "parseSuccessMessage", response)

    /** SET_MESSAGE: the text of the reply (its "message", or the data itself). */
    fun parseSetMessage(response: String): Result2 = try {
        val text = response.trim()
        SuccessResult(if (text.startsWith("{")) JSONObject(text).optString("message") else text)
    } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(getSupportMessage())
    }

    /** GET_TOPIC_LIST: [{id, name, categoryId, description}], the topics of the request form by category. */
    fun parseTopicLists(response: String): Result2 = try {
        val array = JSONArray(response)
        val options = ArrayList<OptionItem>()
        for (i in 0 until array.length()) {
            val json = array.optJSONObject(i) ?: continue
            options.add(TopicOption(json.optString("id"), json.optString("name"), json.optString("categoryId"), json.optString("description")))
        }
        SuccessResult(options)
    } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(getSupportMessage())
    }

    /** GET_CATEGORY_LIST: [{id, name, description}], the categories of the request form. */
    fun parseCategoryLists(response: String): Result2 = parseOptions(response)

    private fun parseOptions(response: String): Result2 = try {
        val array = JSONArray(response)
        val options = ArrayList<OptionItem>()
        for (i in 0 until array.length()) {
            val json = array.optJSONObject(i) ?: continue
            options.add(OptionItemImpl(json.optString("id"), json.optString("name"), null, json.optString("description")))
        }
        SuccessResult(options)
    } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(getSupportMessage())
    }

    /** CHECK_SCHEDULED_PAYMENT: the account's scheduled payments; true when there is any. */
    fun parseScheduledPayments(response: String): Result2 = try {
        val text = response.trim()
        SuccessResult(if (text.startsWith("[")) JSONArray(text).length() > 0 else JSONObject(text).optBoolean("isScheduled"))
    } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(getSupportMessage())
    }
}
