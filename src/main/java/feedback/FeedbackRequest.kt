package feedback

import app.error2.ApiErrorHandler
import app.result2.Result2

class FeedbackRequest : ApiErrorHandler() {
    override fun createRequest(url: String?, operation: Int, type: String?): Result2 {
        // The type string picks the parser; any other value, including null, yields an error
        // result with an empty message.
        return if (type == "GET_FEEDBACK_CATEGORY") {
            parseResponse(url, operation, ::parseFeedBackCategoryData)
        } else if (type == "SET_USER_FEEDBACK") {
            parseResponse(url, operation, ::parseResponseWithSuccessFailed)
        } else {
            createErrorResult(url, operation, "")
        }
    }
}
