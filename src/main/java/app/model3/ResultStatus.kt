package app.model3

/**
 * How a verification flow ended, sent with StatusEvent on event 21.
 */
enum class ResultStatus {
    SUCCESS,
    FAILED,
    CANCELED
}
