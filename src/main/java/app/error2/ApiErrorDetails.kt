package app.error2

/**
 * Holds the status code, tag and messages of one failed API call.
 */
class ApiErrorDetails(
    val statusCode: Int,
    val tag: String?,
    var message: String,
    val errorCodeString: String = "",
    val apiErrorMessage: String = ""
) {

    /** The request tag of the failed call (the settings screen's name for [tag]). */
    val reqTag: String? get() = tag
}
