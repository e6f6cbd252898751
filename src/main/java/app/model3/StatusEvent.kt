/*
 * Pairs a result status with the validated account it carries, using value equality. The status is
 * compared by reference and the data with equals; hashCode combines both and counts null data as
 * 0.
 */
package app.model3

import com.pelnelio.scm.module.registration.model.ValidatedAccount

class StatusEvent(
    val status: ResultStatus,
    val data: ValidatedAccount?) {

    override fun toString(): String = "RegistrationTokenVerificationResult(status=${status}, data=${data})"
    override fun hashCode(
    ): Int = status.hashCode() * 31 + (data?.hashCode()?:0)
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatusEvent) return false

        val statusResult = other as StatusEvent

        if (status !== statusResult.status) return false
        if (data != statusResult.data) return false

        return true
    }
}
