/*
 * Turns response text into a Result2 chosen by request type: categories come from a JSON array,
 * the feedback post goes through the inherited success/failed parser, and any other type becomes
 * an error result.
 */
package feedback

import app.error2.ApiErrorHandler
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import org.json.JSONArray

class FeedbackRequest : ApiErrorHandler() {
    override fun parseResponse(response: String, statusCode: Int, requestType: String): Result2 {
        return if (requestType == "GET_FEEDBACK_CATEGORY") {
            parseResponse(response, statusCode, ::parseFeedBackCategoryData)
        } else if (requestType == "SET_USER_FEEDBACK") {
            parseResponse(response, statusCode, ::parseResponseWithSuccessFailed)
        } else {
            createErrorResult(response, statusCode, "")
        }
    }

    /** GET_FEEDBACK_CATEGORY: [{categoryId, categoryName}]. */
    fun parseFeedBackCategoryData(response: String): Result2 = try {
        val array = JSONArray(response)
        val categories = ArrayList<FeedbackCategory>()
        for (i in 0 until array.length()) {
            // Elements that are not JSON objects are skipped rather than failing the whole list.
            val json = array.optJSONObject(i) ?: continue
            categories.add(FeedbackCategory(json.optString("categoryId"), json.optString("categoryName")))
        }
        SuccessResult(categories)
    } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(supportMessage)
    }
}
