package app.result2

/**
 * Stores the server's error code of a failed request (ApiErrorHandler.createErrorResult and its SCM
 * reply path): as the result's message, which the view models hand on as the error code string,
 * and as [ErrorResult.errorCode], which the payment view models read.
 */
fun ErrorResult.setMessage(code: String) {
    message = code
    errorCode = code
}
