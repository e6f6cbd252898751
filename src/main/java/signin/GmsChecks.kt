package signin

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.ApiExceptionUtil

/** Argument checks and status errors of the Play services calls (KmlStyleParser's maps and task helpers). */
object GmsChecks {
    @JvmStatic
    fun <T> checkNotNull(value: T?): T = Preconditions.checkNotNull(value)

    /** The exception that a failed [status] stands for. */
    @JvmStatic
    fun toException(status: Status): ApiException = ApiExceptionUtil.fromStatus(status)
}
