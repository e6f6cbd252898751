package app.payment.data.entities

/**
 * Outcome of a budget billing enrollment change (UPDATE_EPP).
 */
enum class EPPEnrollmentStatus {
    ENROLL_SUCESS, UNENROLL_SUCESS, FAILED
}
