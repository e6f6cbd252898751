package app.common

/**
 * Outcome recorded with an audit entry of a billing change.
 */
enum class AuditStatus {
    SUCCESS, FAILURE
}
