package app.error2

/**
 * ApiErrorDetails as the view models' error branches build it: (code, mask, tag, message,
 * errorCodeString, apiErrorMessage); [mask] is the default-argument mask of the original call.
 */
fun ApiErrorDetails(
    statusCode: Int,
    mask: Int,
    tag: String?,
    message: String?,
    errorCodeString: String?,
    apiErrorMessage: String?
): ApiErrorDetails = ApiErrorDetails(statusCode, tag, message.orEmpty(), errorCodeString.orEmpty(), apiErrorMessage.orEmpty())
