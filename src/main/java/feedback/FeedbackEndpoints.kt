package feedback

import net.ralmero.ApiConfig

/** The feedback service's paths. */
object FeedbackEndpoints {
    private const val baseUrl = ApiConfig.userManagementServiceUrl + "api/1/Feedback/"

    /** GET_FEEDBACK_CATEGORY: POST {Utilityid}; data [{categoryId, categoryName}]. */
    const val categoryUrl = baseUrl + "Categories"

    /** SET_USER_FEEDBACK: POST the form (utility_Id, user_Name, feedback_Category, message, file_Name, file_Data ...); data {isSuccess}. */
    const val feedbackUrl = baseUrl + "Submit"
}

/**
 * One feedback category the form offers (its id is sent as feedback_Category); the response
 * parsers fill [categoryId] and [categoryName].
 */
class FeedbackCategory(var categoryId: String = "", var categoryName: String = "") {
    val id: String get() = categoryId
    val name: String get() = categoryName
}
